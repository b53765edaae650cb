package com.garnerel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface
 */
public interface WheelViewAdapter {
   /**
    * Gets count of items in wheel view
    * @return the count of wheel items
    */
    public int getItemsCount();

   /**
    * Gets view for wheel item. Can inflate view from XML or create
    * it programmatically.
    * If convertView is not <code>null</code>, the view can be reused to avoid
    * the extra complexity.
    *
    * @param index the item position in wheel
    * @param convertView the old view for reuse if possible. Can be <code>null</code>
    * @param parent the parent view that is used for the layout params and for creating view
    * @return the wheel item view
    */
    public View getItem(int index, View convertView, ViewGroup parent);


   /**
    * Gets view for an empty wheel item.
    * Can inflate view from XML or create it programmatically.
    * If convertView is not <code>null</code>, the view can be reused to avoid
    * the extra complexity.
    *
    * @param convertView the old view for reuse if possible. Can be <code>null</code>
    * @param parent the parent view that is used for the layout params and for creating view
    * @return the empty item view
    */
    public View getEmptyItem(View convertView, ViewGroup parent);

   /**
    * Register an observer that is called when changes happen to the data used by this adapter.
    * @param observer the object that gets notifications about data set changes
    */
    public void registerDataSetObserver(DataSetObserver observer);

   /**
    * Unregister an observer that has previously been registered with this adapter.
    * @param observer the object to unregister
    */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
