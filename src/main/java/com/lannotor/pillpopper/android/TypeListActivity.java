/*
 * Lets the user pick one log type from a fixed list of five names, each paired with a color
 * resource. The type passed in as "Type" is pre-selected. Selection lives in each Types object's
 * select flag, which the TypeListAdapter renders from the same list. Done returns the selected
 * name and color id to the caller.
 */
package com.lannotor.pillpopper.android;

import com.lannotor.pillpopper.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannotor.pillpopper.android.adapter.TypeListAdapter;
import com.lannotor.pillpopper.android.util.DoseCastPreferences;
import com.lannotor.pillpopper.model.Types;

import java.util.ArrayList;
import java.util.List;

public class TypeListActivity extends BaseActivity implements View.OnClickListener {
    private ListView typeList;
    private TypeListAdapter typeAdapter;
    private List<Types> types = new ArrayList<>();
    private String selectedType = "";
    private ImageButton saveButton;
    private ImageView backButton;
    private int selectedIndex;
    private int selectedColorId;

    private DoseCastPreferences helper;
    private static final int VIEW_MODE_LIST = 2;
    private static final int VIEW_MODE_GRID = 3;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_type_list);
        helper = new DoseCastPreferences(this);
        bindViews();
        // May be null if the launcher sent no "Type"; loadTypes checks for that before matching.
        selectedType = getIntent().getStringExtra("Type");
        loadTypes();
    }


    private void bindViews() {

        typeList = findViewById(R.id.list_types);
        saveButton = findViewById(R.id.btn_done);
        backButton = findViewById(R.id.img_back);

        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        TextView txtTitle = findViewById(R.id.txt_toolbar_title);
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText(getString(R.string.type_list_title));

        ImageButton imbdone = findViewById(R.id.btn_done);
        imbdone.setColorFilter(getColor(R.color.done_button_tint));
        imbdone.setVisibility(View.VISIBLE);

        // Keeps the choice single: every flag is cleared, then only the tapped row is set.
        // Position i indexes types directly because the adapter was built from that same list.
        typeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (int j = 0; j < types.size(); j++) {
                    types.get(j).setSelect(false);
                }
                types.get(i).setSelect(true);
                typeAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadTypes() {
        // A fresh list is built on each load. The incoming name is matched with case-sensitive
        // equals: "Mood" pre-selects the third entry, while "mood" selects nothing.
        types = new ArrayList<>();
        types.add(new Types("Allergy", R.color.type_allergy, false));
        types.add(new Types("Emergency", R.color.type_emergency, false));
        types.add(new Types("Mood", R.color.type_mood, false));
        types.add(new Types("General", R.color.type_general, false));
        types.add(new Types("Side Effects", R.color.type_side_effects, false));

        if (selectedType != null && !selectedType.equals("")) {
            for (int i = 0; i < types.size(); i++) {
                if (selectedType.equals(types.get(i).getTypeName())) {
                    types.get(i).setSelect(true);
                    break;
                }
            }
        }
        if (types != null && types.size() > 0) {
            typeAdapter = new TypeListAdapter(this, types);
            typeList.setAdapter(typeAdapter);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_done) {
            // The first flagged entry supplies both the name and its color resource id; the click
            // handler and loadTypes leave at most one flag set.
            for (int i = 0; i < types.size(); i++) {
                if (types.get(i).isSelect()) {
                    selectedType = types.get(i).getTypeName();
                    selectedColorId = types.get(i).getColorId();
                    break;
                }
            }
            // If nothing is selected and no type came in, no result is set. finish() then delivers
            // RESULT_CANCELED, and the caller keeps its current type.
            if (selectedType != null && !selectedType.equals("")) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("Type", selectedType);
                returnIntent.putExtra("ColorID", selectedColorId);
                setResult(RESULT_OK, returnIntent);
            }
            finish();
        } else if (id == R.id.img_back || id == R.id.img_close) {
            finish();
        }
    }
}
