/*
 * Runs a bottom dialog with a wheel of language names from the laun string array. Confirming saves
 * the chosen locale's language code, applies that locale to the configuration through Utils,
 * dismisses, and then notifies the listener if one is set. The names and the Locale list are
 * matched only by position, so the array's order must follow the locales added in setLanguages.
 */
package com.mirelio.mppt.dialog;

import android.content.Context;
import android.view.View;

import com.mirelio.mppt.R;
import com.mirelio.mppt.util.Utils;
import com.mirelio.mppt.wheeliview.WheelPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LanguageDialog extends BaseButtomDialog {

    WheelPicker wheelPicker;
    List<String> list=new ArrayList<>();
    List<Locale> listLocal=new ArrayList<>();
    private OnLocalChange mOnLocalChange;



    Context context;


    public LanguageDialog(Context context) {
        super(context);
    }


    @Override
    public void init() {


        wheelPicker=findViewById(R.id.year);

        findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wheel position indexes listLocal directly; a position past its seven entries
                // would throw.
                Locale locale=listLocal.get(wheelPicker.getCurrentItemPosition());
                Utils.saveLaun(getContext(),locale.getLanguage());
                Utils.createConfiguration(getContext(),locale);
                dismiss();
                if(mOnLocalChange!=null)
                    mOnLocalChange.change();
            }
        });


        setLanguages();

    }

    private void setLanguages(){

        list.clear();

        // Replaces list with a fixed-size view of the array, whose entries have to line up with
        // the seven locales below, e.g. wheel position 2 resolves to Locale "es".
        list= Arrays.asList( getContext().getResources().getStringArray(R.array.laun));
        listLocal.add(Locale.CHINESE);
        listLocal.add(Locale.ENGLISH);
        listLocal.add(new Locale("es",""));
        listLocal.add(Locale.GERMAN);
        listLocal.add(new Locale("ru",""));
        listLocal.add(new Locale("pt",""));
        // FRANCE carries the country FR as well as the language fr, but only the language code is
        // saved, the same as for the language-only locales.
        listLocal.add(Locale.FRANCE);

        wheelPicker.setData(list);
        wheelPicker.setSelectedItemPosition(0);
    }


    public void setOnLocalChangedListener(OnLocalChange onLocalChange) {
        this.mOnLocalChange = onLocalChange;
    }

    public interface OnLocalChange{
        void change();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_language;
    }

}
