/*
 * Click handler for the product search button. It reads the AutoCompleteTextView's text, filters
 * through activity.filterProducts and stores the result in activity.productList. An empty result
 * shows a short toast and leaves the list view's current adapter in place, even though productList
 * now holds the empty list. Otherwise a new ProductAdapter wraps the result and replaces the list
 * view's adapter.
 */
package com.dorveno.ynybzbiz.activity;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.util.ProductAdapter;

class SearchClickListener implements View.OnClickListener
{
    final ProductListActivity activity;

    SearchClickListener(ProductListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        AutoCompleteTextView searchText = (AutoCompleteTextView) activity.findViewById(R.id.search_autocompletetextview);

        activity.productList = activity.filterProducts(searchText.getText().toString());
        if (activity.productList.size() == 0)
        {
            Toast.makeText(activity, "没有符合要求的商品", Toast.LENGTH_SHORT).show();
        }
        else
        {
            // A new adapter is built for each search instead of updating the old one.
            activity.productAdapter = new ProductAdapter(activity, activity.productList);
            activity.productListView.setAdapter(activity.productAdapter);
        }
    }
}
