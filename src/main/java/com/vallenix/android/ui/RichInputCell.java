/*
 * Builds a labeled text-input row from an inflated layout: label, label divider, EditText, section
 * divider and description. The constructors pass straight to FbLinearLayout, and init inflates
 * getLayoutId, finds the child views by id and reads XML attributes into fields. applyFields then
 * applies those fields, and bindFocusListener switches the section divider's color while the input
 * has focus. Subclasses can change the layout and the divider colors by overriding the protected
 * getters. Any layout they supply must contain the same ids with compatible view types.
 */
package com.vallenix.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.AppResources2;
import unnamed.StringUtils2;

public class RichInputCell extends FbLinearLayout {

    protected TextView labelView;
    protected TextView labelDividerView;
    protected EditText inputView;
    protected View sectionDividerView;
    protected TextView descView;

    protected String label;
    protected int labelWidth;
    protected int labelBgRes;
    protected String inputHint;
    protected String inputType;
    protected int maxLength;
    protected String desc;
    protected boolean labelDividerVisible;
    protected boolean sectionDividerVisible;
    protected boolean inputEditable;

    public RichInputCell(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public RichInputCell(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public RichInputCell(Context context){
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // attachToRoot true adds the layout's views directly under this cell.
        inflater.inflate(getLayoutId(), this, true);
        Injector.inject(this, this);

        labelView = (TextView) findViewById(AppResources2.Ids.text_label);
        labelDividerView = (TextView) findViewById(AppResources2.Ids.divider_label);
        inputView = (EditText) findViewById(AppResources2.Ids.text_input);
        sectionDividerView = findViewById(AppResources2.Ids.divider_section);
        descView = (TextView) findViewById(AppResources2.Ids.text_desc);

        // When an attribute is missing, strings are null, numbers are 0 and the three visibility
        // and editable flags default to true.
        TypedArray a = context.obtainStyledAttributes(attrs,
                AppResources2.Styleables.RichInputCell, 0, 0);
        label = a.getString(AppResources2.Styleables.RichInputCell_label);
        labelBgRes = a.getResourceId(AppResources2.Styleables.RichInputCell_labelBg, 0);
        inputHint = a.getString(AppResources2.Styleables.RichInputCell_inputHint);
        inputType = a.getString(AppResources2.Styleables.RichInputCell_inputType);
        maxLength = a.getInt(AppResources2.Styleables.RichInputCell_maxLength, 0);
        desc = a.getString(AppResources2.Styleables.RichInputCell_desc);
        // getDimension returns pixels, and the cast drops the fraction.
        labelWidth = (int) a.getDimension(AppResources2.Styleables.RichInputCell_labelWidth, 0);
        labelDividerVisible = a.getBoolean(AppResources2.Styleables.RichInputCell_labelDividerVisible, true);
        sectionDividerVisible = a.getBoolean(AppResources2.Styleables.RichInputCell_sectionDividerVisible, true);
        inputEditable = a.getBoolean(AppResources2.Styleables.RichInputCell_inputEditable, true);
        a.recycle();

        applyFields();
        bindFocusListener();
    }

    protected int getLayoutId(){
        return AppResources2.Layouts.view_rich_input_cell;
    }

    /**
     * Each step only adds to the inflated layout's state, so a label with neither text nor
     * background keeps whatever visibility the layout gave it.
     */
    protected void applyFields(){
        if (labelWidth > 0){
            labelView.setWidth(labelWidth);
        }
        // Either label text or a label background makes both the label and its divider visible.
        if (StringUtils2.isNotEmpty(label)){
            labelView.setText(label);
            labelView.setVisibility(VISIBLE);
            labelDividerView.setVisibility(VISIBLE);
        }
        if (labelBgRes != 0){
            labelView.setBackgroundResource(labelBgRes);
            labelView.setVisibility(VISIBLE);
            labelDividerView.setVisibility(VISIBLE);
        }

        setSectionDividerBgColor(getDividerColor());
        // INVISIBLE keeps the label divider's space. GONE removes the section divider from layout
        // entirely.
        if (!labelDividerVisible){
            labelDividerView.setVisibility(INVISIBLE);
        }
        if (!sectionDividerVisible){
            sectionDividerView.setVisibility(GONE);
        }

        inputView.setHint(inputHint);
        // This general length cap is replaced by the typed branches below, each of which sets its
        // own filter using the larger of its preset and maxLength. For phone, maxLength 0 gives 11
        // and maxLength 15 gives 15.
        if (maxLength > 0){
            inputView.setFilters(new InputFilter[]{
                    (new InputFilter.LengthFilter(maxLength))});
        }
        // An unknown or null inputType leaves the layout's input type and the filter above as they
        // are. "nick" changes only the length cap.
        if ("account".equals(inputType)){
            inputView.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        }else if ("password".equals(inputType)){
            inputView.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }else if ("phone".equals(inputType)){
            inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputView.setFilters(new InputFilter[]{
                    (new InputFilter.LengthFilter(Math.max(11, maxLength)))});
        }else if ("vericode".equals(inputType)){
            inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputView.setFilters(new InputFilter[]{
                    (new InputFilter.LengthFilter(Math.max(6, maxLength)))});
        }
        else if ("nick".equals(inputType)){
            inputView.setFilters(new InputFilter[]{
                    (new InputFilter.LengthFilter(Math.max(12, maxLength)))});
        }
        else if ("number".equals(inputType)){
            inputView.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputView.setFilters(new InputFilter[]{
                    (new InputFilter.LengthFilter(Math.max(10, maxLength)))});
        }
        else if ("decimal".equals(inputType)){
            inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            inputView.setFilters(new InputFilter[]{
                    (new InputFilter.LengthFilter(Math.max(10, maxLength)))});
        }

        // A false inputEditable disables the field, which blocks both editing and focus.
        inputView.setEnabled(inputEditable);

        // Description text is shown only when it is not empty; otherwise descView keeps its layout
        // visibility.
        if (StringUtils2.isNotEmpty(desc)){
            descView.setText(desc);
            descView.setVisibility(VISIBLE);
        }
    }

    /**
     * Resting divider value passed to the theme plugin; subclasses override it to restyle.
     */
    protected int getDividerColor(){
        return AppResources2.Colors.rich_input_divider;
    }

    protected int getFocusedDividerColor(){
        return AppResources2.Colors.rich_input_divider_focused;
    }

    private void setSectionDividerBgColor(int color){
        getThemePlugin().applyBackgroundDrawable(sectionDividerView, color);
    }

    /**
     * While the input has focus the divider uses the focused value, and the resting value
     * otherwise. This replaces any focus listener set on inputView earlier.
     */
    protected void bindFocusListener(){
        inputView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    setSectionDividerBgColor(getFocusedDividerColor());
                }else{
                    setSectionDividerBgColor(getDividerColor());
                }
            }
        });
    }

    public void setLabel(String label){
        labelView.setText(label);
    }

    public void setLabel(Spannable spannable){
        labelView.setText(spannable);
    }

    public EditText getInputView(){
        return inputView;
    }

    /**
     * Leading and trailing whitespace is dropped from the returned text.
     */
    public String getInputText(){
        return inputView.getText().toString().trim();
    }

    /**
     * When selectAll is true the cursor goes after the last character, or to 0 for null text.
     * Nothing is selected.
     */
    public void setInputText(String text, boolean selectAll){
        inputView.setText(text);
        if (selectAll){
            if (text == null){
                inputView.setSelection(0);
            }else{
                inputView.setSelection(text.length());
            }
        }
    }

    public TextView getDescView(){
        return descView;
    }

    /**
     * Re-applies the resting divider value whether or not the input has focus.
     */
    @Override
    public void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyBackgroundDrawable(sectionDividerView, getDividerColor());
    }
}
