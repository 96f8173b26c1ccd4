/*
 * Empty form request to an app's interests URL, with the item id passed as its ids query value.
 */
package unnamed;

public class PersonaInterestApi extends FormApi<RequestParams.EmptyParams, Void> {

    /**
     * 设置用户兴趣项
     */
    public PersonaInterestApi(String appName, String itemId) {
        super(InterestUrls.interestsByIdsUrl(appName, itemId), RequestParams.EMPTY_FORM_INSTANCE);
    }

}
