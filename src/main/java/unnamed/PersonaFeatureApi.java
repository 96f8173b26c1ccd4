/*
 * Empty form request to the update-persona-feature URL, with the type and item id in its query.
 */
package unnamed;

public class PersonaFeatureApi extends FormApi<RequestParams.EmptyParams, Void> {

    /**
     * 更新用户特征
     */
    public PersonaFeatureApi(int type, int id) {
        super(InterestUrls.updatePersonaFeatureUrl(type, id), RequestParams.EMPTY_FORM_INSTANCE);
    }

}
