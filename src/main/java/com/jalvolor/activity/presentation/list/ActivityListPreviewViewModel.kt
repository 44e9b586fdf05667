/*
 * Preview view-model that inherits every stub member unchanged.
 */
package com.jalvolor.activity.presentation.list

class ActivityListPreviewViewModel : ActivityListViewModelStub()
