/*
 * Drop-down adapter for past search queries with case-insensitive prefix filtering and a delete
 * icon on each row. The constructor keeps items as the live list and itemsAll as a clone. The live
 * list is what ArrayAdapter's clear and add change and what getView reads. Filtering always scans
 * the clone, so narrowing and then widening the query can still find every entry. Tapping the
 * delete icon passes the row text to OnQuerySearchAdapterListener.onDelete.
 */
package com.fenbetor.sastasundar.ui.base.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetor.sastasundar.R;
import com.fenbetor.sastasundar.utils.DebLog;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

public class QuerySearchAdapter extends ArrayAdapter<String> {

	private Context mContext;
	
	private final LayoutInflater mInflater;
	
    private ArrayList<String> items, itemsAll;
    private OnQuerySearchAdapterListener mListener;

    public interface OnQuerySearchAdapterListener {
    	public void onDelete(String item);
    }

    private static class ViewHolder {
        TextView mTextView;
        ImageView mDelete;

        public ViewHolder(View view) {
            mTextView = (TextView) view.findViewById(R.id.textView);
            mDelete = (ImageView) view.findViewById(R.id.deleteEntryIV);
        }
    }

    public QuerySearchAdapter(Context context, int viewResourceId, ArrayList<String> items, OnQuerySearchAdapterListener l) {
        super(context, viewResourceId, items);
        this.mContext = context;
    	this.items = items;
        // A snapshot taken once. Entries added to items later, or removed from it, never reach
        // itemsAll, so they do not change what filtering can return.
        this.itemsAll = (ArrayList<String>) items.clone();
        mInflater = LayoutInflater.from(mContext);
        this.mListener = l;
    }
    
    @Override
    public Filter getFilter() {
        // Returns the custom prefix filter in place of ArrayAdapter's own filter.
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            String result = (String) resultValue;
            return result;
        }

        @SuppressLint("DefaultLocale")
		@Override
        protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results;
			if (constraint != null) {
				ArrayList<String> suggestions = new ArrayList<String>();
				for (String query : itemsAll) {
					if (query.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
						suggestions.add(query);
					}
				}
				results = new FilterResults();
				results.values = suggestions;
				results.count = suggestions.size();
			} else {
				results = new FilterResults();
			}
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
        	ArrayList<String>  filteredList = (ArrayList<String>) results.values;
            // When nothing matches, the adapter keeps showing its previous entries instead of
            // emptying. clear and add change items, the list getView reads.
            if (filteredList != null && filteredList.size() > 0) {
                clear();
				try {
                    Iterator<String> queryIterator = filteredList.iterator();
					while(queryIterator.hasNext()){
						String item = queryIterator.next();
						add(item);
					}
				}
				catch(ConcurrentModificationException e) {
					DebLog.log("ConcurrentModificationException Occures During Filteration");
				}
                notifyDataSetChanged();
            }
        }
    };

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder  mHolder;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.adapter_query_search, parent, false);
			mHolder = new ViewHolder(convertView);
			convertView.setTag(mHolder);
		}else {
			mHolder = (ViewHolder) convertView.getTag();
		}

        // Reads from items, the list that clear and add in publishResults change, so rows follow
        // the filtered contents.
        final String txt = items.get(position);

        // A null entry leaves the row's text and delete listener as they were from its previous
        // binding.
        if (txt != null) {
            mHolder.mTextView.setText(txt);
            mHolder.mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onDelete(txt);
                }
            });
        }
        return convertView;
    }
}
