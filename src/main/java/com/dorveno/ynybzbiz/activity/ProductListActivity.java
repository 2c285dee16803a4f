/*
 * Reads the product catalogue from products.json in assets once, in onCreate, and builds both the
 * search suggestions and the list from it. filterProducts turns matching products into maps keyed
 * id, proName, price and imageUrl. ProductAdapter shows these maps, and the item click reads them
 * back to open DetailsActivity. The search button is handled by SearchClickListener, which
 * receives this activity. If the file cannot be read or parsed, the error is logged and the
 * products read so far are shown.
 */
package com.dorveno.ynybzbiz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.dorveno.ynybzbiz.Logger;
import com.dorveno.ynybzbiz.R;
import com.dorveno.ynybzbiz.data.ProductInfo;
import com.dorveno.ynybzbiz.util.ProductAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shop product list read from assets/products.json, searchable by name; a tap opens the product's
 * details.
 */
public class ProductListActivity extends BaseActivity {

    /**
     * Filled only by loadProducts; it stays empty when the asset cannot be opened.
     */
    private final List<ProductInfo> products = new ArrayList<ProductInfo>();
    /**
     * Package-private, like the adapter and the list view, so other classes in this package can
     * reach them.
     */
    ArrayList<HashMap<String, Object>> productList;
    ProductAdapter productAdapter;
    ListView productListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadProducts();

        // The suggestions are every product title, in file order and including duplicates.
        List<String> titles = new ArrayList<String>();
        for (ProductInfo product : products) {
            titles.add(product.getTitle());
        }
        AutoCompleteTextView searchText = (AutoCompleteTextView) findViewById(R.id.search_autocompletetextview);
        searchText.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, titles));
        findViewById(R.id.btn_search).setOnClickListener(new SearchClickListener(this));

        // An empty keyword matches every title, so the list starts with all products.
        productList = filterProducts("");
        productAdapter = new ProductAdapter(this, productList);
        productListView = (ListView) findViewById(R.id.lv_products);
        productListView.setAdapter(productAdapter);
        productListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's own item, since a search that finds nothing leaves productList
                // out of step with what is shown.
                HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
                Intent intent = new Intent(ProductListActivity.this, DetailsActivity.class);
                // The casts match the types filterProducts stored: Integer id, String name, Double
                // price and String image URL.
                intent.putExtra("proId", (Integer) item.get("id"));
                intent.putExtra("proName", (String) item.get("proName"));
                intent.putExtra("proPrice", (Double) item.get("price"));
                intent.putExtra("proImage", (String) item.get("imageUrl"));
                startActivity(intent);
            }
        });
    }

    private void loadProducts() {
        try {
            InputStream in = getAssets().open("products.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Copies the whole asset in 1 KB chunks; read returns -1 at the end of the stream,
            // which ends the loop.
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            in.close();
            // Decodes the bytes as UTF-8 and parses them as one top-level JSON array.
            JSONArray array = new JSONArray(out.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                // id, title and price are required: getInt, getString and getDouble throw on a
                // missing key, which ends the load at that item. img and thumb default to an empty
                // string and count to 0.
                products.add(new ProductInfo(obj.getInt("id"), obj.getString("title"), obj.optString("img"),
                        obj.getDouble("price"), obj.optInt("count"), obj.optString("thumb")));
            }
        } catch (Exception e) {
            Logger.error("ProductListActivity", "load products: " + e.getMessage());
        }
    }

    /**
     * Items whose name contains the keyword, as the maps ProductAdapter shows; an empty keyword
     * gives every product.
     */
    ArrayList<HashMap<String, Object>> filterProducts(String keyword) {
        ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
        for (ProductInfo product : products) {
            // A case-sensitive substring match on the trimmed keyword. For example, "tea" matches
            // a title containing "tea" but not one containing only "Tea".
            if (product.getTitle().contains(keyword.trim())) {
                HashMap<String, Object> item = new HashMap<String, Object>();
                item.put("id", product.getId());
                item.put("proName", product.getTitle());
                // Stored as a Double, which the click handler casts back.
                item.put("price", product.getPrice());
                item.put("imageUrl", product.getUrl());
                items.add(item);
            }
        }
        return items;
    }
}
