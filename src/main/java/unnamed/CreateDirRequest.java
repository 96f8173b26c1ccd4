/*
 * Creates a directory by sending the name, content id and content type as the form fields name,
 * content_id and content_type to the directory URL. Reply decoding is left to DefaultFormApi, with
 * a Boolean result type.
 */
package unnamed;

public class CreateDirRequest extends DefaultFormApi<CreateDirRequest.FormParams, Boolean> {

    public CreateDirRequest(String name, String contentId, String contentType) {
        super(ImApiUrls.getDirUrl(), new FormParams(name, contentId, contentType));
    }

    public static class FormParams extends RequestParams {

        public FormParams(String name, String contentId, String contentType) {
            addParam("name", name);
            addParam("content_id", contentId);
            addParam("content_type", contentType);
        }
    }
}
