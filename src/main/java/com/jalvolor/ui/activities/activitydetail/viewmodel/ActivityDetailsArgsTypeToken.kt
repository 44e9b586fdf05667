package com.jalvolor.ui.activities.activitydetail.viewmodel

import router.args.ActivityDetailsArgs
import org.kodein.type.TypeReference

// Kodein type tokens used to resolve the view model's dependencies.

class ActivityDetailsArgsTypeToken : TypeReference<ActivityDetailsArgs>()
