package com.bralemex.modal;

/**
 * Holds one language choice: display text, a code and a checked flag that starts false, each read
 * and replaced through plain getters and setters.
 */
public class LanguageModel {

    String language;
    String code;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }

    private boolean ischeck;
}
