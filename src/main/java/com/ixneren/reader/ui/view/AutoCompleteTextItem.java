/*
 * Compound row view for an autocomplete list. Each constructor inflates the autocompleteitem
 * layout into this LinearLayout and keeps its TextView, and setText stores the string and shows it
 * in that view.
 */
package com.ixneren.reader.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mianfei.book.R;

public class AutoCompleteTextItem extends LinearLayout {
    
    private Context context;
    private TextView textView;
    private String text;
    
    public AutoCompleteTextItem(Context context, AttributeSet attrs) {
        super(context, attrs); 
        this.context = context;
        initView();
    }
    
    public AutoCompleteTextItem(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    
    private void initView() {
    	LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.autocompleteitem, this, true);
        // Looked up once, right after inflation. setText dereferences it, so the layout must
        // contain the autocompletetext id.
        textView = (TextView)findViewById(R.id.autocompletetext);
    }
    
    public void setText(String text) {
        this.text = text;
        textView.setText(text);
    }
}
