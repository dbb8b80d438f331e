/*
 * Shows the goods list as a RecyclerView of text rows filled from a server query. GetHomeData
 * posts the filter string from GlobalData on a worker thread and parses the reply as a JSON array.
 * It then replaces the goods list on the main thread through the handler and notifies the adapter.
 * Tapping a row opens MultishareActivity with that item's id, image URL, name and description.
 */
package com.peldevel.peldevel.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldevel.peldevel.GlobalData;
import com.peldevel.peldevel.HttpPost;
import com.peldevel.peldevel.MultishareActivity;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主页商品列表：按GlobalData.getWheresql()向服务器取数据，点击一行打开分享。
 */
public class HomeFragment extends Fragment {

    /**
     * Changed only inside the handler post on the main thread, the same thread on which the
     * adapter reads it.
     */
    final ArrayList<JSONObject> goods = new ArrayList<>();
    /**
     * Created with the fragment rather than in onCreateView, so GetHomeData can fill the list and
     * notify the adapter before the view exists.
     */
    final GoodsAdapter adapter = new GoodsAdapter();
    final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    //可在界面建立之前调用
    public void GetHomeData() {
        // Read on the calling thread before the worker starts, so a filter changed afterwards
        // applies only to the next call.
        final String wheresql = GlobalData.getWheresql();
        new Thread() {
            public void run() {
                try {
                    // A reply that is not a JSON array, or any network error, is caught below and
                    // only logged, and the rows already shown stay in place.
                    final JSONArray rows = new JSONArray(HttpPost.post("/appservice_cn2/andgoodslist.php",
                            "wheresql=" + URLEncoder.encode(wheresql, "UTF-8")));
                    handler.post(new Runnable() {
                        public void run() {
                            // The list is replaced, not appended to, so an empty array clears the
                            // screen.
                            goods.clear();
                            for (int i = 0; i < rows.length(); i++) {
                                goods.add(rows.optJSONObject(i));
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    class GoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            row.setPadding(32, 24, 32, 24);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row.
            return new RecyclerView.ViewHolder(row) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Missing fields show as "" or 0 because the opt methods do not throw; for example,
            // {"tiaoxingma":"X1","name":"Box"} shows "X1  Box" and then "产地：  浏览量：0".
            final JSONObject item = goods.get(position);
            ((TextView) holder.itemView).setText(item.optString("tiaoxingma") + "  " + item.optString("name")
                    + "\n产地：" + item.optString("orignation") + "  浏览量：" + item.optInt("view_num"));
            // The listener is set again on each bind, so a recycled row opens the item that is now
            // at its position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), MultishareActivity.class);
                    intent.putExtra("goodsid", item.optString("oid"));
                    intent.putExtra("imageUrl", item.optString("imageUrl"));
                    intent.putExtra("goodstitle", item.optString("name"));
                    intent.putExtra("description", item.optString("description"));
                    v.getContext().startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }
    }
}
