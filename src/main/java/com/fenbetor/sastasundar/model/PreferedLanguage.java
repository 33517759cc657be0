/*
 * Holds a language name with a selection flag; it carries no Gson annotations and is not
 * Serializable, unlike the order models.
 */
package com.fenbetor.sastasundar.model;

public class PreferedLanguage {

            String LangName;
            /**
             * Boxed Boolean that starts null, so unboxing getSelected() before setSelected is
             * called throws NullPointerException.
             */
            Boolean isSelected;

            public String getLangName() {
                return LangName;
            }

            public void setLangName(String langName) {
                LangName = langName;
            }

            public Boolean getSelected() {
                return isSelected;
            }

            public void setSelected(Boolean selected) {
                isSelected = selected;
            }

}
