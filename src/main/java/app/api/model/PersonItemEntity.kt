/*
 * Gson holder for a person item, which converts its nested PersonEntity through PersonMapper into
 * PersonData, using the caller's default visibility values.
 */
package app.api.model

import com.jalvolor.retrofit.entities.recents.PersonEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.models.ModelData
import com.jalvolor.models.PersonData

class PersonItemEntity {

    @SerializedName("id")
    @Expose
    private var jalvolorId: Long? = null
    @SerializedName("person")
    @Expose
    private var person: PersonEntity? = null

    @SerializedName("person_id")
    @Expose
    private var personId: Long? = null

    @SerializedName("related_item_data")
    @Expose
    private var relatedItemData: DealIdRequestBody? = null

    /**
     * The item id becomes the PersonData model id. The nested person is mapped by toPersonModel,
     * so a missing "person" yields PersonData with a null person, and the other two PersonData
     * arguments are always null.
     */
    fun toPersonItemModel(orgDefaultVisibleTo: Int,
                          personDefaultVisibleTo: Int): PersonData =
            PersonData(ModelData(jalvolorId), null, toPersonModel(person, orgDefaultVisibleTo, personDefaultVisibleTo), null)
}
