/*
 * Runs two life-point counters side by side. Each owns an ArrayList of LpRecord whose first entry
 * is a starting record at 8000, shown in its own RecyclerView. A CalculateOneLayout reports each
 * gain, loss or payment through OnLpListener, and the record is appended. Withdrawing at a
 * position restores the layout from that record and drops every later one. The new-duel button
 * resets both layouts and trims each list back to its starting record. The three arrays index the
 * same player by slot 0 or 1 and are filled by initPlayer during onCreateView.
 */
package com.solmedor.duelassistant.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmedor.duelassistant.MainActivity;
import com.solmedor.duelassistant.R;
import com.solmedor.duelassistant.adapter.LpRecordRecyclerViewAdapter;
import com.solmedor.duelassistant.base.OnLpListener;
import com.solmedor.duelassistant.bean.LpRecord;
import com.solmedor.duelassistant.view.CalculateOneLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Life points of two players, each beside the list of its records.
 */
public class CalculateFragment extends Fragment {

    private CalculateOneLayout[] players = new CalculateOneLayout[2];
    /**
     * Java can't create an array of a generic type, so a raw List array holds each player's typed
     * list.
     */
    private List<LpRecord>[] records = new List[2];
    private LpRecordRecyclerViewAdapter[] adapters = new LpRecordRecyclerViewAdapter[2];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.calculate_fragment, container, false);
        initPlayer(0, view.findViewById(R.id.col_player1), view.findViewById(R.id.rv_record1));
        initPlayer(1, view.findViewById(R.id.col_player2), view.findViewById(R.id.rv_record2));
        view.findViewById(R.id.bt_new_duel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < 2; i++) {
                    players[i].resetDuel();
                    // Clearing the subList view removes every record after index 0 from the same
                    // list the listeners append to, so the starting record is kept. With only that
                    // record left, the range is empty and nothing is removed.
                    records[i].subList(1, records[i].size()).clear();
                    adapters[i].notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    private void initPlayer(int i, final CalculateOneLayout player, RecyclerView recyclerView) {
        final List<LpRecord> list = new ArrayList<>();
        LpRecord start = new LpRecord();
        start.setType(3);
        start.setFirstLp(8000);
        start.setLastLp(8000);
        list.add(start);
        final LpRecordRecyclerViewAdapter adapter = new LpRecordRecyclerViewAdapter(getActivity(), list);
        adapter.setOnWithdrawListener(new LpRecordRecyclerViewAdapter.OnWithdrawListener() {
            @Override
            public void onWithdraw(int position, LpRecord lpRecord) {
                player.setLp(lpRecord);
                // Keeps indices 0 to position: with five records, withdrawing at position 2
                // removes indices 3 and 4 and leaves three.
                list.subList(position + 1, list.size()).clear();
                adapter.notifyDataSetChanged();
            }
        });
        player.setOnLpListener(new OnLpListener() {
            @Override
            public void addLP(LpRecord lpRecord) {
                addRecord(lpRecord);
            }

            @Override
            public void subLP(LpRecord lpRecord) {
                addRecord(lpRecord);
            }

            @Override
            public void payLP(LpRecord lpRecord) {
                addRecord(lpRecord);
            }

            private void addRecord(LpRecord lpRecord) {
                list.add(lpRecord);
                // The new row is always the last one, so with five records index 4 is announced.
                adapter.notifyItemInserted(list.size() - 1);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Stored by slot so the new-duel button can reach the same layout, list and adapter for
        // each player.
        players[i] = player;
        records[i] = list;
        adapters[i] = adapter;
    }

    /**
     * The tab hides the bottom bar, so back returns to the card query tab.
     */
    public boolean onBackPressed() {
        ((MainActivity) getActivity()).startCardQuery();
        // true marks the back press as handled, so the activity does nothing more with it.
        return true;
    }
}
