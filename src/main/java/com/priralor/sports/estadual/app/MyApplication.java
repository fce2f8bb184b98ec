/*
 * Keeps one process-wide cache of active championships, teams, monitored games and a fixed product
 * list, reachable through the static instance that onCreate assigns. onCreate builds the three
 * DAOs and fills the lists straight from the database. Later, the getters reload a list whenever
 * it is null or empty, and resetList nulls the team and championship lists so the next getter call
 * re-reads them. Favourite and monitor changes are applied to the cached model and then persisted
 * through a DAO, so callers see them without a reload.
 */
package com.priralor.sports.estadual.app;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.priralor.sports.estadual.R;
import com.priralor.sports.estadual.dao.CampeonatoDAO;
import com.priralor.sports.estadual.dao.EquipeDAO;
import com.priralor.sports.estadual.dao.MonitorDAO;
import com.priralor.sports.estadual.model.CampeonatoModel;
import com.priralor.sports.estadual.model.EquipeModel;
import com.priralor.sports.estadual.model.JogoModel;
import com.priralor.sports.estadual.model.ProdutoModel;
import com.priralor.sports.estadual.util.PreferencesManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyApplication extends Application {

    /**
     * Assigned in onCreate and read through getInstance, for example by JogosComparator while
     * sorting games.
     */
    public static MyApplication instance;
    public CampeonatoDAO campeonatoDAO;
    public EquipeDAO equipeDAO;
    public MonitorDAO monitorDAO;
    public List<EquipeModel> equipes;
    public List<CampeonatoModel> campeonatos;
    /**
     * Monitored games matched by their code; reloadMonitor and adicionarMonitor replace this list
     * as a whole rather than editing it.
     */
    public List<JogoModel> monitores;
    public List<ProdutoModel> produtos;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        campeonatoDAO = new CampeonatoDAO(getApplicationContext());
        equipeDAO = new EquipeDAO(getApplicationContext());
        monitorDAO = new MonitorDAO(getApplicationContext());

        // getAtivos opens its own readable handle, which also leaves campeonatoDAO's db set for
        // later updateConfig calls; this first load keeps the SQL order and does not go through
        // sortCampeonatos.
        campeonatos = campeonatoDAO.getAtivos();
        equipes = equipeDAO.getEquipes();
        monitores = monitorDAO.getMonitor();

        // Runs once here; each further call would append another four products to the same list.
        carregarProdutos();
    }

    @Override
    public void onTerminate() {
        equipeDAO.closeDB();
        campeonatoDAO.close();
        monitorDAO.close();
        super.onTerminate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate, so classes packed in the secondary
        // dex files can be loaded.
        MultiDex.install(this);
    }

    /**
     * Returns null if called before onCreate has assigned instance.
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    /**
     * Linear scan of monitores by game code that stops at the first match; JogosComparator calls
     * it twice per comparison, so sorting repeats this scan many times.
     */
    public boolean isJogoMonitor(int idJogo){
        boolean status = false;
        for(JogoModel lJogo:monitores){
            if(lJogo.getCodigo() == idJogo) {
                status = true;
                break;
            }
        }
        return status;
    }

    /**
     * Same scan as isJogoMonitor, but returns the matching game, or null when the code is not
     * monitored.
     */
    public JogoModel getMonitoramento(int idJogo){
        JogoModel monitoramento = null;
        for(JogoModel lJogo:monitores){
            if(lJogo.getCodigo() == idJogo) {
                monitoramento = lJogo;
                break;
            }
        }
        return monitoramento;
    }

    public void reloadMonitor(){
        monitores = monitorDAO.getMonitor();
    }

    /**
     * An empty list is treated like null, so with no active championships every call queries the
     * database again. Only these reloads are sorted by sortCampeonatos; the list loaded in
     * onCreate keeps the SQL order.
     */
    public List<CampeonatoModel> getCampeonatos(){
        if(campeonatos == null || campeonatos.isEmpty()){
            campeonatos = campeonatoDAO.getAtivos();
            sortCampeonatos();
        }
        return campeonatos;
    }

    /**
     * Searches through getCampeonatos, so it may trigger a reload; returns null when no active
     * championship has that id.
     */
    public CampeonatoModel getCampeonato(int idCampeonato){
        CampeonatoModel campeonato = null;
        for (CampeonatoModel lCamp : getCampeonatos() ) {
            if (lCamp.getCampeonato() == idCampeonato) {
                campeonato = lCamp;
                break;
            }
        }
        return campeonato;
    }

    /**
     * Puts favourites (favorito 1) before the rest, then championships with a DtRef before those
     * without, then DtRef text ascending, with ties broken by descricao. Example: lhs without
     * DtRef and rhs with one gives 1, so undated championships go last, whereas getAtivos' SQL
     * puts null DTREF first.
     */
    private void sortCampeonatos(){
        Collections.sort(campeonatos, new Comparator<CampeonatoModel>() {
            @Override
            public int compare(CampeonatoModel lhs, CampeonatoModel rhs) {

                int status = 1;
                if (((lhs.getFavorito() == null || lhs.getFavorito() == 0) && rhs.getFavorito() == 1)){
                    status =  1;
                }else if(lhs.getFavorito() == 1 && ((rhs.getFavorito() == null || rhs.getFavorito() == 0))){
                    status = -1;
                }else if(lhs.getDtRef() == null && rhs.getDtRef() != null){
                    status = 1;
                }else if(lhs.getDtRef() != null && rhs.getDtRef() == null){
                    status = -1;
                }else if(lhs.getDtRef() == null && rhs.getDtRef() == null){
                    status = 0;
                }else{
                    status = lhs.getDtRef().compareTo(rhs.getDtRef());
                    if(status == 0){
                        status = lhs.getDescricao().compareTo(rhs.getDescricao());
                    }
                }
                return status;
            }
        });
    }

    /**
     * Same lazy reload rule as getCampeonatos, but without sorting.
     */
    public List<EquipeModel> getEquipes(){
        if(equipes == null || equipes.isEmpty()){
             equipes = equipeDAO.getEquipes();
        }
        return equipes;
    }

    /**
     * Never returns null: an unknown code yields a fresh placeholder from createSemEscudo, so
     * callers can read escudo, sigla and estadio without checks.
     */
    public EquipeModel getEquipe(int id){
        EquipeModel equipe = null;
        for (EquipeModel equip: getEquipes() ) {
            if (equip.getCodigo() == id) {
                equipe = equip;
                break;
            }
        }

        if(equipe == null){
            equipe = createSemEscudo();
        }
        return equipe;
    }

    /**
     * Only non-empty lists are cleared and nulled; an empty list is left as it is, and the getters
     * reload it anyway because they test isEmpty. Clearing first also empties any reference a
     * caller still holds.
     */
    public void resetList(){
        if(equipes != null && !equipes.isEmpty()){
            equipes.clear();
            equipes = null;
        }

        if(campeonatos != null && !campeonatos.isEmpty()){
            campeonatos.clear();
            campeonatos = null;
        }
    }

    private EquipeModel createSemEscudo(){
        EquipeModel equipe = new EquipeModel();
        equipe.setEscudo("");
        equipe.setSigla("");
        equipe.setEstadio("");
        return equipe;
    }

    /**
     * Counts cached championships with favorito 1; this may trigger a reload through
     * getCampeonatos.
     */
    public Integer countFavoritos(){
        int qtde = 0;
        for (CampeonatoModel camp : getCampeonatos()) {
            if(camp.getFavorito() == 1){
                qtde = qtde + 1;
            }
        }
        return qtde;
    }

    /**
     * Sets favorito on the cached model, then persists it with updateConfig, which also rewrites
     * blkmessages from the same model. An id missing from the active list is silently ignored.
     */
    public void adicionarFavorito(int codigo){
        CampeonatoModel lCamp = getCampeonato(codigo);
        if(lCamp != null) {
            lCamp.setFavorito(1);
            campeonatoDAO.updateConfig(lCamp);
        }
    }

    public void removerFavorito(int codigo){
        CampeonatoModel lCamp = getCampeonato(codigo);
        if(lCamp != null) {
            lCamp.setFavorito(0);
            campeonatoDAO.updateConfig(lCamp);
        }
    }

    public boolean isFavorito(int codigo){
        CampeonatoModel lCamp = getCampeonato(codigo);
        return lCamp != null && lCamp.isFavorito();
    }

    /**
     * Reads the favourite team id from preferences, not from the championship list; any id above 0
     * counts as set.
     */
    public boolean temFavorioto(){
        int codigo = PreferencesManager.getTimeFavorito(getApplicationContext());
        return codigo > 0;
    }

    public List<ProdutoModel> getProdutos() {
        if(produtos == null){
            produtos = new ArrayList<>();
        }
        return produtos;
    }

    /**
     * Builds four products with fixed SKUs and price text, takes names and descriptions from
     * string resources, and appends them through getProdutos.
     */
    public void carregarProdutos(){
        ProdutoModel prod1 = new ProdutoModel();
        prod1.setSku("990");
        prod1.setNome(getApplicationContext().getString(R.string.assinante_premium));
        prod1.setPreco("R$ 4,99");
        prod1.setDescricao(getApplicationContext().getString(R.string.desc_premium));
        getProdutos().add(prod1);

        ProdutoModel prod2 = new ProdutoModel();
        prod2.setSku("991");
        prod2.setNome(getApplicationContext().getString(R.string.assinante_ouro));
        prod2.setPreco("R$ 2,99");
        prod2.setDescricao(getApplicationContext().getString(R.string.desc_ouro));
        getProdutos().add(prod2);

        ProdutoModel prod3 = new ProdutoModel();
        prod3.setSku("992");
        prod3.setNome(getApplicationContext().getString(R.string.assinante_prata));
        prod3.setPreco("R$ 1,99");
        prod3.setDescricao(getApplicationContext().getString(R.string.desc_prata));
        getProdutos().add(prod3);


        ProdutoModel prod4 = new ProdutoModel();
        prod4.setSku("993");
        prod4.setNome(getApplicationContext().getString(R.string.assinante_bronze));
        prod4.setPreco("R$ 0,99");
        prod4.setDescricao(getApplicationContext().getString(R.string.desc_bronze));
        getProdutos().add(prod4);
    }

    /**
     * Stores the game with empty status, resumo, escalacao and placar, then reloads monitores so
     * isJogoMonitor sees it immediately.
     */
    public void adicionarMonitor(Integer jogo){
        JogoModel lJogo = new JogoModel();
        lJogo.setCodigo(jogo);
        lJogo.setStatus("");
        lJogo.setResumo("");
        lJogo.setEscalacao("");
        lJogo.setPlacar("");
        monitorDAO.insert(lJogo);

       monitores = monitorDAO.getMonitor();
    }
}
