/*
 * Builds a request body whose single "inspiration" object carries a publish flag and a
 * description, so a serializer nests both fields under that key.
 */
package com.calvitra.catalog.lookcreator.request;

public class SaveRequestParameter {
    public PublishValue inspiration;

    /**
     * The two arguments are always wrapped together, so a body never has an "inspiration" object
     * without both fields.
     */
    public SaveRequestParameter(boolean publish, String description) {
        this.inspiration = new PublishValue(publish, description);
    }

    public static class PublishValue {
        public String description;
        public boolean publish;

        public PublishValue(boolean publish, String description) {
            this.publish = publish;
            this.description = description;
        }
    }
}
