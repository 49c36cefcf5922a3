/*
 * Shows combined search results in one list: specialities first, then doctors, then symptoms. Each
 * row carries a label naming its kind. updateAdapter replaces the three lists and the
 * only-speciality flag together, then refreshes. getView maps a flat position onto one list by
 * subtracting the sizes of the lists that come before it.
 */
package com.obrirex.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrirex.R;
import com.obrirex.http.model.SearchResponse;
import com.obrirex.utils.AppApplication;

import java.util.ArrayList;

public class SearchListAdapter extends BaseAdapter {

    public ArrayList<SearchResponse.Response.Speclist> specListData;
    public ArrayList<SearchResponse.Response.Doclist> docListData;
    public ArrayList<SearchResponse.Response.SymptomList> symListData;
    boolean only_speciality;

    @Override
    public int getCount() {


        // All three lists present gives the sum of their sizes. No doctor list but a speciality
        // list gives the speciality count. Doctors and specialities without symptoms gives their
        // sum. Any other combination, including a null speciality list, gives 0. Example: 2
        // specialities, 3 doctors and 4 symptoms give 9.
        return (docListData != null && specListData != null && symListData != null ? docListData.size()+specListData.size() +symListData.size() : (docListData == null && specListData != null ? specListData.size():( docListData != null && specListData != null&&symListData==null? docListData.size()+specListData.size():0)));
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) AppApplication.getStaticContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.searched_item, parent, false);
        }

        TextView searchedText = (TextView)v.findViewById(R.id.searchedText);
        TextView docspec = (TextView)v.findViewById(R.id.docspec);
        TextView speciality = (TextView)v.findViewById(R.id.speciality);

        // With only_speciality set, the kind label and the symptom line are both hidden. Otherwise
        // the label is shown, and the branches below decide the symptom line.
        if(only_speciality){
            docspec.setVisibility(View.GONE);
            speciality.setVisibility(View.GONE);
        } else {
            docspec.setVisibility(View.VISIBLE);
        }

        // Example with 2 specialities and 3 doctors: positions 0 and 1 are specialities, 2 to 4
        // are doctors at index position minus 2, and 5 onward are symptoms at index position minus
        // 5.
        if(position<specListData.size()){

            searchedText.setText(specListData.get(position).getSpecializationName());
            docspec.setText("Speciality");
            speciality.setVisibility(View.GONE);
        }
        else if(position >= specListData.size() && position < specListData.size()+docListData.size()){

            searchedText.setText(docListData.get(position - specListData.size()).getName());

            docspec.setText("Doctor");
            speciality.setVisibility(View.GONE);
        }
        else if(position >= specListData.size()+docListData.size()){

            searchedText.setText(symListData.get(position - (specListData.size() + docListData.size())).getSymptom());
            docspec.setText("Symptom");
            // Only symptom rows show a second line, naming the related specialization.
            speciality.setText(symListData.get(position - (specListData.size() + docListData.size())).getSpecialization());
            speciality.setVisibility(View.VISIBLE);
        }

        return v;
    }



    /**
     * All four values are replaced together before a single refresh, so getCount and getView
     * always see a matching set.
     */
    public void updateAdapter(ArrayList<SearchResponse.Response.Speclist> specListData,
                              ArrayList<SearchResponse.Response.Doclist> docListData
            ,ArrayList<SearchResponse.Response.SymptomList> symListData
    , boolean only_speciality){

        this.docListData = docListData;
        this.specListData = specListData;
        this.symListData = symListData;
        this.only_speciality = only_speciality;

        notifyDataSetChanged();

    }

}
