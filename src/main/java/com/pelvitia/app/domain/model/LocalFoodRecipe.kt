/*
 * Immutable recipe record whose equality, hashing and copy come from the data class.
 */
package com.pelvitia.app.domain.model

data class LocalFoodRecipe(
    val id: Long,
    val name: String,
    val localNameSasak: String,
    val imageUrl: String,
    val portionGuide: String,
    val modificationTips: String,
    val mealType: String,
    val tag: String = "Rendah Garam"
)
