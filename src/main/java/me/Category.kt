/*
 * Four singleton categories; each prints and hashes by its class name.
 */
package me

sealed class Category : SealedBase() {
  object FirstCategory : Category()

  object SecondCategory : Category()

  object ThirdCategory : Category()

  object FourthCategory : Category()
}
