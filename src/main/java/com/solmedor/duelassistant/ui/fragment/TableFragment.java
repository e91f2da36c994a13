/*
 * Fragment that builds a text pairing table for a two-team match. initView binds the views, fills
 * the rules spinner and loads team-name suggestions from a text file into both team fields, and
 * the three buttons all route through onClick. table() reads the team names and member lists,
 * calls piPei to split, shuffle and pad the members into two equal-length lists, and writes a
 * header plus one pairing line per index into et_table. The copy button puts that text on the
 * clipboard through DAUtils, and reset() clears all five text fields but leaves the spinner as it
 * is.
 */
package com.solmedor.duelassistant.ui.fragment;

import android.annotation.SuppressLint;
import android.icu.util.Calendar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.solmedor.duelassistant.R;
import com.solmedor.duelassistant.utils.DAUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TableFragment extends Fragment implements View.OnClickListener {

    private AutoCompleteTextView actv_team1,actv_team2;

    private EditText et_member1,et_member2,et_table;

    private Button bt_copy,bt_table,bt_reset;

    private Spinner sp_rules;

    /**
     * Spinner entries; table() looks up the label by selected position, and index 0 also adds a
     * second-round header line.
     */
    String rulesList[] = new String[]{
            "2/3【KOF】",
            "2/3【人头赛】",
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the view is returned unattached for the fragment framework
        // to add.
        View view = inflater.inflate(R.layout.table_fragment, null);
        initView(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_copy:
                DAUtils.copyMessage(et_table.getText().toString().trim());
                DAUtils.snackShow(bt_copy,"已复制到剪贴板");
                break;
            case R.id.bt_table:
                table();
                break;
            case R.id.bt_reset:
                reset();
                break;
            default:
                break;
        }
    }

    private void initView(View view) {
        actv_team1 = view.findViewById(R.id.actv_team1);
        actv_team2 = view.findViewById(R.id.actv_team2);
        et_member1 = view.findViewById(R.id.et_member1);
        et_member2 = view.findViewById(R.id.et_member2);
        et_table = view.findViewById(R.id.et_table);
        bt_copy = view.findViewById(R.id.bt_copy);
        bt_table = view.findViewById(R.id.bt_table);
        bt_reset = view.findViewById(R.id.bt_reset);
        sp_rules = view.findViewById(R.id.sp_rules);
        bt_table.setOnClickListener(this);
        bt_copy.setOnClickListener(this);
        bt_reset.setOnClickListener(this);

        sp_rules.setAdapter(new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_dropdown_item_1line,rulesList));
        // Each line of TeamList.txt becomes one suggestion, because each line is followed by a
        // comma and the text is later split on commas; a line that itself contains commas becomes
        // several names.
        File file = new File(DAUtils.PATH_SOLMEDOR + "DuelAssistant/TeamList.txt");
        String str="";
        // If the file is missing or unreadable the exception is swallowed and str stays empty, so
        // the split yields a single empty suggestion.
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file)))) {
            String tem = null;
            while((tem=bufferedReader.readLine())!=null){
                str+=tem+",";
            }
        }catch (IOException e){
        }
        str.trim();
        // split drops the trailing empty piece left by the final comma, so "A,B," gives two names.
        String[] teamList = str.split(",");
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_dropdown_item_1line, teamList);
        actv_team1.setAdapter(adapter);
        actv_team2.setAdapter(adapter);
    }

    private void reset(){
        et_member1.setText("");
        et_member2.setText("");
        et_table.setText("");
        actv_team1.setText("");
        actv_team2.setText("");
    }

    @SuppressLint("SetTextI18n")
    private void table(){
        // Throws if the spinner has no selection, since getSelectedItemPosition would then be -1.
        String rules = rulesList[sp_rules.getSelectedItemPosition()];
        String team1 = actv_team1.getText().toString().trim();
        String team2 = actv_team2.getText().toString().trim();
        String member1 = et_member1.getText().toString().trim();
        String member2 = et_member2.getText().toString().trim();
        Calendar rightNow = Calendar.getInstance();
        // Calendar months are zero-based, hence the +1; parts are not zero-padded, so single-digit
        // months and days stay one digit.
        String currentTime = rightNow.get(Calendar.YEAR) + "." + (rightNow.get(Calendar.MONTH) + 1) + "." +
                rightNow.get(Calendar.DAY_OF_MONTH);
        // Passing null makes piPei use its default separators: ASCII comma, full-width comma, or
        // whitespace.
        List<String>[] lists = piPei(member1,member2, null);
        String table = "";
        // piPei pads the shorter list, so both lists have the same size and lists[1].get(i) cannot
        // run past the end.
        for (int i = 0;i<lists[0].size();i++){
            // Each line pairs the i-th shuffled members with a blank 0:0 score between tabs; the
            // final trim removes the last newline.
            table+=lists[0].get(i)+"\t  0:0  \t"+lists[1].get(i)+"\n";
        }
        String round2 = "";
        // ArrayAdapter reports an item's position as its id, so this is true only for the first
        // rules entry.
        if (sp_rules.getSelectedItemId() == 0)
            round2 = "\n------------第二轮------------";
        et_table.setText("战队：" + team1 + " VS " + team2 +
            "\n时间：" + currentTime + "\n规则：" + rules + "\n------------第一轮------------\n" + table.trim() + round2);
    }
    /**
     * Splits both strings with the same pattern, drops empty tokens, shuffles each list
     * independently and pads the shorter with 轮空 entries, so index i pairs member i of each side;
     * for example "a,b,c" and "x y" yield three members against two members plus 轮空.
     */
    public static List<String>[] piPei(String string1,String string2,String[] qiefen){
        List[]members=new List[2];
        StringBuilder qiefenfu = new StringBuilder();
        if(qiefen==null){
            // Surrounding whitespace is absorbed into the separator, so "a , b" splits to "a" and
            // "b" with no spaces.
            String fu="\\s*,\\s*|\\s*，\\s*|\\s+";
            qiefenfu.append(fu);
        }else{
            for (String s1 : qiefen) {
                // Each custom separator goes into the regex unescaped, so regex metacharacters in
                // it keep their regex meaning; the alternatives are joined with |.
                String fu=("\\s*"+s1+"\\s*|");
                qiefenfu.append(fu);
            }
            // Removes the dangling | after the last alternative; an empty qiefen array leaves an
            // empty pattern, which splits a string into single characters.
            if(qiefenfu.toString().endsWith("|")){
                qiefenfu.delete(qiefenfu.length()-1,qiefenfu.length());
            }
        }

        String[] sts1=string1.split(qiefenfu.toString());
        List<String> list1 =new ArrayList<>();
        for (int i=0;i<sts1.length;i++){
            // A leading separator makes split return an empty first token, which is skipped here.
            if(!"".equals(sts1[i])){
                list1.add(sts1[i]);
            }
        }

        String[] sts2=string2.split(qiefenfu.toString());
        List<String> list2 =new ArrayList<>();
        for (int i=0;i<sts2.length;i++){
            if(!"".equals(sts2[i])){
                list2.add(sts2[i]);
            }
        }

        // Shuffling both sides independently randomizes which members face each other.
        Collections.shuffle(list1);
        Collections.shuffle(list2);

        // size is the longer list's length, so every member of the longer side gets a slot.
        int size = list1.size()>list2.size()?list1.size():list2.size();
        // Once i reaches the shorter list's size, each add grows it by one, so it matches again on
        // the next i; with sizes 3 and 1, list2 gains 轮空 at i=1 and i=2 and ends at size 3.
        for (int i=0;i<size;i++){
            if(i==list1.size()){
                list1.add("轮空");
            }
            if(i==list2.size()){
                list2.add("轮空");
            }
        }
        members[0]=list1;
        members[1]=list2;
        return members;
    }

    public boolean onBackPressed() {
        return false;
    }
}
