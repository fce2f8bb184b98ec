/*
 * Lists the teams returned by EquipeDAO.getEquipesNoticias with the stored favorite team moved to
 * the top. Tapping a team that has a non-empty url segment opens ViewNewsActivity with a feed
 * address built from that segment. The team list is loaded once in onCreate and reordered each
 * time the view is created.
 */
package com.priralor.sports.estadual.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.adapter.TimeSelectAdapter;
import com.priralor.sports.estadual.dao.EquipeDAO;
import com.priralor.sports.estadual.model.EquipeModel;
import com.priralor.sports.estadual.util.PreferencesManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NoticiasFragment extends Fragment {

    public ListView lstNoticias;

    /**
     * Filled in onCreate and sorted in place in onCreateView, so onCreate must run first.
     */
    private List<EquipeModel> equipes;
    private EquipeDAO equipeDAO;
    private Integer timeFavorito;

    private String urlRss = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        equipeDAO = new EquipeDAO(getActivity());
        equipes = equipeDAO.getEquipesNoticias();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_noticias, container, false);

        // Read on every view creation, so a changed favorite is applied when the tab's view is
        // rebuilt.
        timeFavorito = PreferencesManager.getTimeFavorito(getActivity());

        // Favorite team goes to the top of the list
        Collections.sort(equipes, new Comparator<EquipeModel>() {
            @Override
            public int compare(EquipeModel lhs, EquipeModel rhs) {
                // Returns -1 when the left team is the favorite, 1 when the right one is, and 0
                // otherwise. Because Collections.sort is stable, the other teams keep the DAO
                // order. For example, [A, B, F, C] with favorite F becomes [F, A, B, C].
                return lhs.getCodigo() == timeFavorito.intValue() ? -1 : rhs.getCodigo() == timeFavorito.intValue() ? 1 : 0;
            }
        });
        lstNoticias = (ListView) view.findViewById(R.id.lstEquipes);
        TimeSelectAdapter timesAdapter = new TimeSelectAdapter(getActivity(), 0, equipes);
        lstNoticias.setAdapter(timesAdapter);
        lstNoticias.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EquipeModel time = (EquipeModel) parent.getItemAtPosition(position);
                // Teams with an empty url segment do nothing on tap, and getUrl must not return
                // null here.
                if (!time.getUrl().equals("")) {
                    // The address is a fixed site prefix, the team's segment and a trailing slash.
                    // The "compl" extra carries the team name to the news screen.
                    urlRss = "http://globoesporte.globo.com/" + time.getUrl() + "/";
                    Intent in = new Intent(getActivity(), ViewNewsActivity.class);
                    in.putExtra("url", urlRss);
                    in.putExtra("compl", time.getEquipe());
                    startActivity(in);
                }
            }
        });

        return view;
    }
}
