package common

import router.args.NewDealArgs

/**
 * What the required-fields screen hands back to the deal details under "requiredResult" (SaveCompletionLambda sends
 * NewDealArgs): the status to apply ([reason]), or the stage to move the deal to ([reasonId]).
 */
typealias RequiredActivitiesResult = NewDealArgs

val NewDealArgs.reason get() = newDealStatus
val NewDealArgs.reasonId get() = newDealStage
