/*
 * Feeds the word list to a GridView from its own copy of the strings, so the count, position
 * lookup and row text all come from that copy. Its add and remove also update the list held by
 * ArrayAdapter, keeping the two in step. Each row is a TextView from a layout resource, reused
 * through the view's tag.
 */
package com.telvevo.wortsuchedeutsch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class GridViewAdapter extends ArrayAdapter<String> {

    private Context context;
    private ArrayList<String> wordList;

    public GridViewAdapter(Context context, int ResourceId, ArrayList<String> objects ){
        super(context,ResourceId,objects);
        this.context = context;

        // A separate copy, so the caller's list and this one are both changed by add and remove.
        wordList = new ArrayList<>();
        wordList.addAll(objects);

    }

    @Override
    public int getCount() {
        return wordList.size();
    }

    @Override
    public void add(String word){
        wordList.add(word);
        super.add(word);
    }

    @Override
    public void remove(String word) {
        wordList.remove(word);
        super.remove(word);
    }

    @Override
    public int getPosition(String word) {
        // Matches with equals, returning -1 when the word is absent.
        return wordList.indexOf(word);
    }

    @Override
    public View getView(int pos, View view, ViewGroup group) {

        TextView text;

        // A row is inflated only when no recycled view is passed in; its tag keeps the TextView so
        // later calls skip findViewById.
        if(view == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.simple_row, null);
            text = view.findViewById(R.id.rowTextView);
            view.setTag(text);
        }
        else {
            text = (TextView)view.getTag();
        }

        text.setText(wordList.get(pos));
        text.setTypeface(GameColors.GetFont(context));
        text.setTextSize(15);

        return view;
    }
}
