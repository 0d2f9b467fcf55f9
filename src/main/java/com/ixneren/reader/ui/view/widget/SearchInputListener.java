package com.ixneren.reader.ui.view.widget;

/**
 * Hears the search bar: the text typed, a submit from the keyboard, a tap on the suggested word
 * (the hint), and any other editor action.
 */
public interface SearchInputListener {
    void onInputChanged(String text);

    void onInputSubmit(String text);

    void onSuggestClick(String suggest);

    void onEditorNoop();
}
