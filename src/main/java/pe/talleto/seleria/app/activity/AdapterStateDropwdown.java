/*
 * Renders each StateDropdown as a row with its title and a checkbox, both in the closed spinner
 * and in its drop-down list, and writes checkbox changes back into the same list it was built
 * from. Both view methods share getCustomView. It recycles rows through a ViewHolder, applies the
 * stored selection, and then attaches a listener that marks the item and hands the whole list to
 * the owning CheckListFragment. The isFromView flag is shared between binding and the listener, so
 * only user taps reach the fragment.
 */
package pe.talleto.seleria.app.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pe.talleto.seleria.app.R;
import pe.talleto.seleria.app.domain.StateDropdown;
import pe.talleto.seleria.app.fragment.CheckListFragment;

public class AdapterStateDropwdown extends ArrayAdapter<StateDropdown> {


    /**
     * Same list object that the ArrayAdapter displays; the cast in the constructor requires
     * callers to pass an ArrayList.
     */
    private ArrayList<StateDropdown> listState;
    private AdapterStateDropwdown myAdapter;
    private boolean isFromView = false;
    private Context mContext;
    private CheckListFragment fragment;

    public AdapterStateDropwdown(CheckListFragment fragment, Context context, int resource, List<StateDropdown> objects) {
        super(context, resource, objects);
        mContext = context;
        listState = (ArrayList<StateDropdown>) objects;
        myAdapter = this;
        this.fragment = fragment;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder mViewHolder;
        if (convertView == null) {
            LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
            convertView = mLayoutInflater.inflate(R.layout.item_spinner_dropdown, null);
            mViewHolder = new ViewHolder();
            mViewHolder.mTextView = convertView.findViewById(R.id.text);
            mViewHolder.mCheckBox = convertView.findViewById(R.id.checkbox);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.mTextView.setText(listState.get(position).getTitle());

        /* isFromView keeps the listener from reacting while the stored state is applied */
        isFromView = true;
        // A recycled row still carries the listener from its previous position while setChecked
        // runs, so without the flag that old listener would write this state into another item.
        mViewHolder.mCheckBox.setChecked(listState.get(position).isSelected());
        isFromView = false;

        // Row 0 never shows a checkbox, so the first entry works as a label that cannot be ticked
        // from the list.
        if (position == 0) {
            mViewHolder.mCheckBox.setVisibility(View.GONE);
        } else {
            mViewHolder.mCheckBox.setVisibility(View.VISIBLE);
        }
        mViewHolder.mCheckBox.setTag(position);
        // A new listener replaces the old one on every bind, so a recycled row always updates the
        // item at the position it now shows.
        mViewHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                if (!isFromView) {
                    // Marks the item, then sends the full list rather than only the changed item
                    // to the fragment.
                    listState.get(position).setSelected(isChecked);
                    fragment.datoSeleccionadoSedes(listState);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private TextView mTextView;
        private CheckBox mCheckBox;
    }

}
