/*
 * Searches cards by the typed text and keeps only those passing the type, link-marker and set
 * filters held in fields. The same result goes to a list adapter and a grid adapter, and one of
 * them is attached to rv_card at a time. Tapping a result fills a scrollable detail panel and
 * records detailCard, which the FAQ button later reads. The FAQ is loaded on a worker thread and
 * shown in a dialog. The display mode is read from preferences when the view is built and written
 * back on each toggle, and onBackPressed closes the detail panel first.
 */
package com.solmedor.duelassistant.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.feihua.dialogutils.bean.ItemData;
import com.feihua.dialogutils.util.DialogUtils;
import com.solmedor.cardutils.bean.Card;
import com.solmedor.cardutils.bean.SetCode;
import com.solmedor.cardutils.util.CardMessage;
import com.solmedor.cardutils.util.CardUtil;
import com.solmedor.cardutils.util.SetCodeUtil;
import com.solmedor.duelassistant.R;
import com.solmedor.duelassistant.adapter.CardGridRecyclerViewAdapter;
import com.solmedor.duelassistant.adapter.CardListRecyclerViewAdapter;
import com.solmedor.duelassistant.adapter.CardTypeSelectRecyclerViewAdapter;
import com.solmedor.duelassistant.adapter.LinkRecyclerViewAdapter;
import com.solmedor.duelassistant.adapter.SetCodeGridRecyclerViewAdapter;
import com.solmedor.duelassistant.base.OnLinkListener;
import com.solmedor.duelassistant.utils.CardPicUtil;
import com.solmedor.duelassistant.utils.DACardUtils;
import com.solmedor.duelassistant.utils.DAUtils;
import com.solmedor.duelassistant.utils.SharedPreferenceUtil;
import com.solmedor.duelassistant.view.GridRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Card search with list or grid results, a card detail with its FAQ, and filters by card type,
 * link arrows and set. Each filter change runs the current search again.
 */
public class CardQueryFragment extends Fragment implements View.OnClickListener {

    private EditText et_query, et_setcode;
    private Button bt_query, bt_mode, bt_filter, bt_faq;
    private GridRecyclerView rv_card;
    private LinearLayout ll_filter;
    private RecyclerView rv_type, rv_link, rv_setcode, rv_detail_link;
    private TextView tv_setcode, tv_detail_name, tv_detail_message, tv_detail_desc;
    private ScrollView sv_detail;
    private ImageView iv_detail_pic;

    private CardListRecyclerViewAdapter cardListAdapter;
    private CardGridRecyclerViewAdapter cardGridAdapter;
    private DialogUtils dialogUtils;
    private int cardShowMode;
    private Card detailCard;
    /**
     * The filters: chosen card type names, the link markers that every card must hold (0 for
     * none), and the chosen set (null for none).
     */
    private List<String> selectTypes = new ArrayList<>();
    private int selectLink;
    private SetCode selectSetCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The other-name database is set up before the update call, once per fragment creation and
        // before any view or search exists.
        CardUtil.initOtherNameDB(getActivity());
        CardUtil.CardOtherNameUpdate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.card_query_fragment, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        et_query = view.findViewById(R.id.et_query);
        et_setcode = view.findViewById(R.id.et_setcode);
        bt_query = view.findViewById(R.id.bt_query);
        bt_mode = view.findViewById(R.id.bt_mode);
        bt_filter = view.findViewById(R.id.bt_filter);
        bt_faq = view.findViewById(R.id.bt_faq);
        rv_card = view.findViewById(R.id.rv_card);
        ll_filter = view.findViewById(R.id.ll_filter);
        rv_type = view.findViewById(R.id.rv_type);
        rv_link = view.findViewById(R.id.rv_link);
        rv_setcode = view.findViewById(R.id.rv_setcode);
        rv_detail_link = view.findViewById(R.id.rv_detail_link);
        tv_setcode = view.findViewById(R.id.tv_setcode);
        tv_detail_name = view.findViewById(R.id.tv_detail_name);
        tv_detail_message = view.findViewById(R.id.tv_detail_message);
        tv_detail_desc = view.findViewById(R.id.tv_detail_desc);
        sv_detail = view.findViewById(R.id.sv_detail);
        iv_detail_pic = view.findViewById(R.id.iv_detail_pic);
        dialogUtils = DialogUtils.getdx(getActivity());

        bt_query.setOnClickListener(this);
        bt_mode.setOnClickListener(this);
        bt_filter.setOnClickListener(this);
        bt_faq.setOnClickListener(this);
        et_query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is the action code an Enter key gives, so Enter searches as well as the
                // keyboard's search key. Other actions return false and keep the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    query();
                    return true;
                }
                return false;
            }
        });

        // Both adapters start empty and each query feeds both, so switching mode shows the current
        // results without searching again.
        cardListAdapter = new CardListRecyclerViewAdapter(getActivity(), new ArrayList<Card>());
        cardGridAdapter = new CardGridRecyclerViewAdapter(getActivity(), new ArrayList<Card>());
        cardListAdapter.setOnCardItemClickListener(new CardListRecyclerViewAdapter.OnCardItemClickListener() {
            @Override
            public void onClick(Card card, int position) {
                showDetail(card);
            }
        });
        cardGridAdapter.setOnCardItemClickListener(new CardGridRecyclerViewAdapter.OnCardItemClickListener() {
            @Override
            public void onClick(Card card, int position) {
                showDetail(card);
            }
        });
        // The saved mode is applied here, so rv_card has a layout manager and adapter before any
        // query runs.
        cardShowMode = SharedPreferenceUtil.getCardShowMode();
        setCardShowMode();

        initFilter();
    }

    private void initFilter() {
        List<ItemData> types = new ArrayList<>();
        for (String type : CardMessage.CARD_TYPE) {
            types.add(new ItemData(type, 0));
        }
        CardTypeSelectRecyclerViewAdapter typeAdapter = new CardTypeSelectRecyclerViewAdapter(getActivity(), types, true, false);
        typeAdapter.setOnCardTypeItemClickListener(new CardTypeSelectRecyclerViewAdapter.OnCardTypeItemClickListener() {
            @Override
            public void onClick(ItemData itemData, int position, boolean isCheck) {
                // selectTypes follows the checked boxes. remove drops one matching name, and an
                // empty list lets every card pass the type test.
                if (isCheck) {
                    selectTypes.add(itemData.getName());
                } else {
                    selectTypes.remove(itemData.getName());
                }
                query();
            }
        });
        rv_type.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        rv_type.setAdapter(typeAdapter);

        // This adapter edits the filter arrows. Its size argument is 96 dp converted to pixels by
        // dp().
        LinkRecyclerViewAdapter linkAdapter = new LinkRecyclerViewAdapter(getActivity(), "", dp(96));
        linkAdapter.setLinkListener(new OnLinkListener() {
            @Override
            public void onLink(int myLink, List<Boolean> oLink) {
                // The checked arrows are packed into an int mask; the tests show that the list
                // built from "133" packs back to 133.
                selectLink = CardMessage.getLink_10(oLink);
                query();
            }
        });
        rv_link.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rv_link.setAdapter(linkAdapter);

        final SetCodeGridRecyclerViewAdapter setCodeAdapter = new SetCodeGridRecyclerViewAdapter(getActivity(), SetCodeUtil.getAllSetCode());
        setCodeAdapter.setOnSetCodeItemClickListener(new SetCodeGridRecyclerViewAdapter.OnSetCodeItemClickListener() {
            @Override
            public void onClick(SetCode sc, int position) {
                // A second click on the chosen set drops it.
                selectSetCode = sc == selectSetCode ? null : sc;
                // The label is emptied when the chosen set is dropped.
                tv_setcode.setText(selectSetCode == null ? "" : selectSetCode.getSetCodeName());
                query();
            }
        });
        rv_setcode.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        rv_setcode.setAdapter(setCodeAdapter);
        et_setcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the grid's shown sets follow the text. selectSetCode and the label stay, so
                // a chosen set keeps filtering while the grid is narrowed.
                setCodeAdapter.screeningSetCode(s.toString());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_query:
                query();
                break;
            case R.id.bt_mode:
                // Any mode other than LIST turns into LIST, so an unexpected stored value becomes
                // list on the first tap. setCardShowMode likewise shows the list for anything but
                // GRID.
                cardShowMode = cardShowMode == DACardUtils.CARD_SHOW_MODE_LIST ?
                        DACardUtils.CARD_SHOW_MODE_GRID : DACardUtils.CARD_SHOW_MODE_LIST;
                // Persisted under the key CardShowMode with apply, which writes in the background
                // without holding up the switch.
                SharedPreferenceUtil.getShareType().edit().putInt("CardShowMode", cardShowMode).apply();
                setCardShowMode();
                break;
            case R.id.bt_filter:
                // A panel in any state other than VISIBLE, INVISIBLE included, becomes VISIBLE.
                ll_filter.setVisibility(ll_filter.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.bt_faq:
                // detailCard is the card last opened by showDetail.
                showFaq(detailCard.getId());
                break;
        }
    }

    private void setCardShowMode() {
        if (cardShowMode == DACardUtils.CARD_SHOW_MODE_GRID) {
            // Grid mode shows three cards a row. A fresh layout manager is made on each switch.
            rv_card.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            rv_card.setAdapter(cardGridAdapter);
        } else {
            rv_card.setLayoutManager(new LinearLayoutManager(getActivity()));
            rv_card.setAdapter(cardListAdapter);
        }
    }

    private void query() {
        List<Card> cards = new ArrayList<>();
        // cardQuery gets the trimmed text, and the filters run afterwards on its results. With
        // every filter off, the result is exactly what cardQuery returns.
        for (Card card : DACardUtils.cardQuery(et_query.getText().toString().trim())) {
            if (isScreened(card)) {
                cards.add(card);
            }
        }
        // An empty result clears the old cards before the notice, as the floating search does.
        if (cards.size() == 0) {
            DAUtils.show("未查询到卡片喵~");
        }
        // Both adapters get the same result, so the hidden mode is current when the user toggles
        // to it.
        cardListAdapter.sxAll(cards);
        cardGridAdapter.sxAll(cards);
    }

    /**
     * Whether the card passes every chosen filter.
     */
    private boolean isScreened(Card card) {
        // Every chosen type name must be among the card's type names. Choosing two types keeps
        // only cards holding both, and with none chosen this test passes.
        if (!card.getCard_type().containsAll(selectTypes)) {
            return false;
        }
        // With a link filter set, only link monsters can pass. Their def value, which holds the
        // markers, is tested against the mask with isAtoBType.
        if (selectLink != 0 && !(CardUtil.isMonsterLink(card.getCard_type_10())
                && CardUtil.isAtoBType(card.getDef_10(), selectLink))) {
            return false;
        }
        // The tests show conSetCode matches the very SetCode object: a fresh SetCode with equal
        // code and name fails. The grid's items come from SetCodeUtil's list, the same instances
        // getSetCodeList returns for known codes.
        return selectSetCode == null || SetCodeUtil.conSetCode(card.getSetcode(), selectSetCode);
    }

    private void showDetail(Card card) {
        detailCard = card;
        // The type code decides the link, DEF and pendulum branches below.
        int type = card.getCard_type_10();
        try {
            CardPicUtil.setCardPic(getActivity(), iv_detail_pic, card.getId());
        } catch (IOException e) {
            // An IOException while loading the picture shows the unknown placeholder instead.
            iv_detail_pic.setImageResource(R.drawable.unknown);
        }
        tv_detail_name.setText(card.getName());
        StringBuilder message = new StringBuilder("ID：" + card.getId() + "\n类型：" + TextUtils.join("|", card.getCard_type()));
        appendMessage(message, "属性", card.getAttribute());
        appendMessage(message, "种族", card.getRace());
        // A link monster's level column is its link rating, so it gets the LINK label. The tests
        // show getLevel gives "3" for a link card with level 3.
        appendMessage(message, CardUtil.isMonsterLink(type) ? "LINK" : "等级", card.getLevel());
        appendMessage(message, "ATK", card.getAtk());
        // A link monster's def column holds its link markers, shown as arrows below.
        if (CardUtil.isMonsterLink(type)) {
            rv_detail_link.setVisibility(View.VISIBLE);
            rv_detail_link.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            rv_detail_link.setAdapter(new LinkRecyclerViewAdapter(getActivity(), card.getDef(), dp(96)));
        } else {
            rv_detail_link.setVisibility(View.GONE);
            appendMessage(message, "DEF", card.getDef());
        }
        if (CardUtil.isMonsterPendulum(type)) {
            // getLevels returns the level, the left scale and the right scale. For a packed level
            // of 50790404, which is 0x03070004, the tests expect 4, 3 and 7, so this line ends in
            // 3/7.
            String[] levels = CardUtil.getLevels(type, card.getLevel_10() + "", card.getDef());
            message.append("\n刻度：").append(levels[1]).append("/").append(levels[2]);
        }
        // Names are joined with |. A code not found when the set list was loaded carries an empty
        // name, which leaves an empty segment between bars.
        List<String> setNames = new ArrayList<>();
        for (SetCode setCode : card.getSetcode()) {
            setNames.add(setCode.getSetCodeName());
        }
        appendMessage(message, "系列", TextUtils.join("|", setNames));
        appendMessage(message, "OT", card.getOt());
        tv_detail_message.setText(message);
        tv_detail_desc.setText(card.getDesc());
        // The panel is scrolled to the top so a new card doesn't open at the previous card's
        // scroll position.
        sv_detail.scrollTo(0, 0);
        sv_detail.setVisibility(View.VISIBLE);
    }

    private static void appendMessage(StringBuilder message, String name, String value) {
        // N/A is what CardMessage returns for values a card kind lacks, such as a spell's ATK or a
        // trap's level, so those lines are left out.
        if (!TextUtils.isEmpty(value) && !value.equals("N/A")) {
            message.append("\n").append(name).append("：").append(value);
        }
    }

    /**
     * The FAQ is fetched off the main thread and shown on it.
     */
    private void showFaq(final String id) {
        // getActivity is read once on the main thread. The worker posts both outcomes through that
        // reference.
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String faq = DACardUtils.getCardFaq(id);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Button button = dialogUtils.dialogt1("FAQ", faq);
                            button.setText("关闭");
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialogUtils.dis();
                                }
                            });
                        }
                    });
                } catch (final IOException e) {
                    // A failed fetch is shown as a toast with the exception's text, also on the UI
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DAUtils.show("FAQ获取失败：" + e);
                        }
                    });
                }
            }
        }).start();
    }

    private int dp(int dp) {
        // Scales by screen density and truncates: at density 2.0, dp(96) is 192 pixels; at 1.33 it
        // is 127.68, cut to 127.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Closes an open card detail. With none open, back is left to the activity.
     */
    public boolean onBackPressed() {
        if (sv_detail.getVisibility() == View.VISIBLE) {
            sv_detail.setVisibility(View.GONE);
            return true;
        }
        return false;
    }
}
