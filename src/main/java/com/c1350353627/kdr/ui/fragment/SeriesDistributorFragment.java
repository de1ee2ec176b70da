/*
 * Shows the dealers for one series and brand as a vertical list that is fetched once each time the
 * view is created. onCreateView reads the "audi_id" and "brand_id" arguments, initView binds the
 * adapter to the shared distributors list, and initData then requests the data. The request
 * callback fills that same list and notifies the adapter. The request's Disposable is kept so
 * onDestroyView can dispose it. Tapping a row opens DealerShopActivity with that row's
 * distributor_id.
 */
package com.c1350353627.kdr.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.model.Distributor;
import com.c1350353627.kdr.net.OnSuccessAndFaultListener;
import com.c1350353627.kdr.net.OnSuccessAndFaultObserver;
import com.c1350353627.kdr.net.RemoteAPI;
import com.c1350353627.kdr.ui.activity.DealerShopActivity;
import com.c1350353627.kdr.ui.adapter.DealerListAdapter;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SeriesDistributorFragment extends Fragment {

    private ViewStub viewStub;
    private RecyclerView recyclerView;
    /**
     * The adapter is built on this same list object and the field is never reassigned, so edits
     * made here show up after notifyDataSetChanged.
     */
    private List<Distributor> distributors = new ArrayList<>();
    private DealerListAdapter adapter;
    private String audi_id;
    private String brand_id;
    /**
     * Holds only the most recent request's subscription, set from onSubscribe.
     */
    private Disposable disposable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_series_distributor, container, false);
        Bundle bundle = getArguments();
        audi_id = bundle.getString("audi_id");
        brand_id = bundle.getString("brand_id");
        // initView must run before initData because the request callbacks use adapter and
        // viewStub.
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (disposable != null) {
            // Disposing ends the subscription, so no callback touches the views of a destroyed
            // layout.
            disposable.dispose();
        }
    }

    private void initData() {
        RemoteAPI.getDistributorList(audi_id, brand_id, new OnSuccessAndFaultObserver(new OnSuccessAndFaultListener() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int status = jsonObject.getInt("status");
                    // Only status 1 counts as success; any other status leaves the list and the
                    // empty-state view as they were. "message" holds the distributor array as a
                    // JSON string.
                    if (status == 1) {
                        String js = jsonObject.getString("message");
                        Gson gson = new Gson();
                        // The anonymous subclass keeps List<Distributor> as the runtime type, so
                        // Gson builds Distributor objects.
                        TypeToken<List<Distributor>> token = new TypeToken<List<Distributor>>() {
                        };
                        // Results replace earlier ones, so a recreated view does not list them twice.
                        distributors.clear();
                        distributors.addAll(gson.fromJson(js, token.getType()));
                        adapter.notifyDataSetChanged();

                        // A "[]" message gives size 0 and shows the empty-state view.
                        if (distributors.size() == 0) {
                            viewStub.setVisibility(View.VISIBLE);
                        } else {
                            viewStub.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing key is only logged, and the screen keeps its
                    // current state.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault(String errorMsg) {
                // A failure keeps any rows already shown and only decides whether the empty-state
                // view appears.
                if (distributors.size() == 0) {
                    viewStub.setVisibility(View.VISIBLE);
                } else {
                    viewStub.setVisibility(View.GONE);
                }
            }
        }));
    }

    private void initView(View view) {
        viewStub = view.findViewById(R.id.viewStub);
        recyclerView = view.findViewById(R.id.recyclerView);
        // The empty-state view shows from the start until a non-empty result hides it.
        viewStub.setVisibility(View.VISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Rows are separated by 5dp gaps drawn in the bg_default color.
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL, DensityUtil.dip2px(getActivity(), 5), getResources().getColor(R.color.bg_default)));
        adapter = new DealerListAdapter(getActivity(), distributors);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new DealerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(getActivity(), DealerShopActivity.class);
                Bundle bundle = new Bundle();
                // position indexes the same list the adapter displays.
                bundle.putString("distributor_id", distributors.get(position).getDistributor_id());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }
}
