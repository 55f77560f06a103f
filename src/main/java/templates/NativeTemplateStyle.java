/*
 * Style class with no fields, made through a nested builder that takes no options.
 */
package templates;

/**
 * Styles of a native ad template. The app uses the template's own look, so a style built with no
 * options changes nothing.
 */
public class NativeTemplateStyle {
    public static class AdConfigBuilder {
        /**
         * Each call returns a new, empty style.
         */
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
