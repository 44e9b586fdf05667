/*
 * Subclasses Application without adding fields or overrides, so inherited behaviour applies.
 */
package com.jalvolor;

import android.app.Application;

public class JalvolorApplication extends Application {
}
