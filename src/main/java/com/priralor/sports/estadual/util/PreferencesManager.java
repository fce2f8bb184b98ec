/*
 * Stores the app's settings as static getters and setters over a single SharedPreferences file
 * that is private to the app. Each setting has a key constant, a getter that supplies a default
 * when nothing is stored, and a setter that commits at once. The registration id is tied to the
 * app's versionCode: salvarRegistro stores both together, and checkRegistro treats the id as
 * missing once the installed version differs. The ad counter is updated by incrementaShowAds,
 * which reads the stored value and writes back the sum.
 */
package com.priralor.sports.estadual.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.util.Log;

public class PreferencesManager {

    /**
     * These strings are the keys in the preference file. Renaming one leaves values already saved
     * under the old key unreadable.
     */
    private static final String AGRUPAR_CALENDARIO = "agrupar_calendario";
    private static final String SHOW_ADD = "show_ads";
    private static final String VERSAO_CAMPEONATO = "versaocamp";
    private static final String CAMPEONATO = "campeonato";
    private static final String REGISTRO_ID = "registro";
    private static final String VERSAO_ATUAL = "versaoatual";
    private static final String LOAD_HOJE = "load_hoje";
    private static final String RATING = "rating";
    private static final String VERSAO_WEB = "versaoweb";
    private static final String NOTIFICACAO_NEWS = "notifica_news";
    private static final String NOTIFICACAO_MELHORES = "notifica_melhores";
    private static final String NOTIFICACAO_OUTROS = "notifica_outros";
    private static final String SOMENTE_FAVORITOS = "somente_favoritos";
    private static final String ATUALIZA_DADOS = "atualiza_dados";
    private static final String REMOVER_ADS = "remover_ads";
    private static final String SHOW_VIDEO = "show_video";
    private static final String PRODUTO_COMPRADO = "produto_comprado";
    private static final String TIME_FAVORITO = "time_favorito";
    private static final String LIMTE_ADS = "limteAds";

    /**
     * Returns the installed package's versionCode. If the lookup throws, the error is logged and 0
     * is returned.
     */
    public static int getCurrentVersion(Context context) {
        int value = 0;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            value = pinfo.versionCode;
        } catch (Exception e) {
            Log.e(PreferencesManager.class.getSimpleName(), e.getMessage());
        }

        return value;
    }

    /**
     * Example: an id saved while versionCode was 12 comes back as "" once the app runs as 13, so
     * the caller must register again. The stored id itself is not cleared here.
     */
    public static String checkRegistro(Context context) {
        String registrationId = getPreferences(context).getString(REGISTRO_ID, "");
        // An id made only of whitespace counts as missing, and "" is returned rather than the
        // blanks.
        if (registrationId.trim().length() == 0) {
            registrationId = "";
        } else {
            //verifica se a versão atual é igual a versão salva, caso contrário solicita um novo registro id
            final int registeredVersion = getVersion(context);
            final int currentVersion = getCurrentVersion(context);
            if (registeredVersion != currentVersion) {
                registrationId = "";
            }
        }

        return registrationId;
    }

    /**
     * Same blank check as checkRegistro, but the stored id is returned whatever version saved it.
     */
    public static String getRegistrationId(Context context) {
        String registrationId = getPreferences(context).getString(REGISTRO_ID, "");
        if (registrationId.trim().length() == 0) {
            registrationId = "";
        }

        return registrationId;
    }

    public static boolean getLoadHojeActivity(Context context) {
        // Defaults to true when nothing has been saved.
        boolean load = getPreferences(context).getBoolean(LOAD_HOJE, true);
        return load;
    }

    public static Integer getRating(Context context) {
        Integer rating = getPreferences(context).getInt(RATING, 0);
        return rating;
    }

    /**
     * This is the versionCode written by salvarRegistro, or 0 if no id has been saved, and
     * checkRegistro compares against it.
     */
    public static Integer getVersion(Context context) {
        Integer version = getPreferences(context).getInt(VERSAO_ATUAL, 0);
        return version;
    }

    public static Integer getVersionWeb(Context context) {
        Integer version = getPreferences(context).getInt(VERSAO_WEB, 0);
        return version;
    }

    public static Integer getVersionCamp(Context context) {
        Integer version = getPreferences(context).getInt(VERSAO_CAMPEONATO, 0);
        return version;
    }

    /**
     * Returns -1 when nothing has been saved.
     */
    public static Integer getCampeonato(Context context) {
        Integer campeonato = getPreferences(context).getInt(CAMPEONATO, -1);
        return campeonato;
    }

    /**
     * Like every setter here, commit writes synchronously on the calling thread and its boolean
     * result is ignored. Integer arguments are unboxed by putInt, so a null argument throws
     * NullPointerException.
     */
    public static void saveRating(Integer rating, Context context) {
        final SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(RATING, rating);
        editor.commit();
    }

    public static void saveLoadHoje(boolean load, Context context) {
        final SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(LOAD_HOJE, load);
        editor.commit();
    }

    /**
     * The id and the current versionCode are written in one editor commit, so they stay paired for
     * checkRegistro.
     */
    public static void salvarRegistro(Context context, String registroId) {
        final SharedPreferences pref = getPreferences(context);
        int currentVersion = getCurrentVersion(context);

        SharedPreferences.Editor editor = pref.edit();
        editor.putString(REGISTRO_ID, registroId);
        editor.putInt(VERSAO_ATUAL, currentVersion);
        editor.commit();
    }

    public static void salvarCampeonato(Context context, Integer campeonato) {
        final SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(CAMPEONATO, campeonato);
        editor.commit();
    }

    public static void salvarShowAds(Context context, Integer showAds) {
        final SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(SHOW_ADD, showAds);
        editor.commit();
    }

    public static void salvarVersaoWeb(Context context, Integer versao) {
        final SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(VERSAO_WEB, versao);
        editor.commit();
    }

    public static void salvarShowVideo(Context context, Integer count) {
        final SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(SHOW_VIDEO, count);
        editor.commit();
    }

    /**
     * Returns -1 when nothing has been saved.
     */
    public static int getShowVideo(Context context) {
        return getPreferences(context).getInt(SHOW_VIDEO, -1);
    }

    public static void salvarNotificacaoNoticias(Context context, boolean opcao) {
        final SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(NOTIFICACAO_NEWS, opcao);
        editor.commit();
    }

    public static boolean getNotificacaoNoticias(Context context) {
        // All three notification toggles default to true, so every category is on until the user
        // turns it off.
        boolean opcao = getPreferences(context).getBoolean(NOTIFICACAO_NEWS, true);
        return opcao;
    }

    public static void salvarVersaoCampeonato(Context context, Integer versao) {
        final SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(VERSAO_CAMPEONATO, versao);
        editor.commit();
    }

    /**
     * Returns -1 when nothing has been saved, and incrementaShowAds builds on that value.
     */
    public static int getShowAds(Context context) {
        return getPreferences(context).getInt(SHOW_ADD, -1);
    }

    public static void salvarNotificacaoMelhores(Context context, boolean opcao) {
        final SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(NOTIFICACAO_MELHORES, opcao);
        editor.commit();
    }

    public static boolean getNotificacaoMelhores(Context context) {
        boolean opcao = getPreferences(context).getBoolean(NOTIFICACAO_MELHORES, true);
        return opcao;
    }

    public static void salvarNotificacaoOutros(Context context, boolean opcao) {
        final SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(NOTIFICACAO_OUTROS, opcao);
        editor.commit();
    }

    public static boolean getNotificacaoOutros(Context context) {
        boolean opcao = getPreferences(context).getBoolean(NOTIFICACAO_OUTROS, true);
        return opcao;
    }

    /**
     * Every accessor goes through here. The file is named by Constantes.PREFERENCES and opened in
     * MODE_PRIVATE.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(Constantes.PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void saveAgrupar(boolean agrupar, Context context) {
        final SharedPreferences pref = getPreferences(context);

        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(AGRUPAR_CALENDARIO, agrupar);
        editor.commit();
    }

    public static boolean getAgrupar(Context context) {
        // The grouping, favourites-only, data refresh and ad-removal flags all default to false.
        boolean opcao = getPreferences(context).getBoolean(AGRUPAR_CALENDARIO, false);
        return opcao;
    }

    public static void saveOnlyFavoritos(boolean favoritos, Context context) {
        final SharedPreferences pref = getPreferences(context);

        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(SOMENTE_FAVORITOS, favoritos);
        editor.commit();
    }

    public static boolean getOnlyFavoritos(Context context) {
        boolean opcao = getPreferences(context).getBoolean(SOMENTE_FAVORITOS, false);
        return opcao;
    }

    public static void saveAtualizaDados(boolean atualizar, Context context) {
        final SharedPreferences pref = getPreferences(context);

        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(ATUALIZA_DADOS, atualizar);
        editor.commit();
    }

    public static boolean getAtualizarDados(Context context) {
        boolean opcao = getPreferences(context).getBoolean(ATUALIZA_DADOS, false);
        return opcao;
    }

    public static void saveRemoverAds(boolean remover, Context context) {
        final SharedPreferences pref = getPreferences(context);

        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(REMOVER_ADS, remover);
        editor.commit();
    }

    public static boolean getRemoverAds(Context context) {
        boolean opcao = getPreferences(context).getBoolean(REMOVER_ADS, false);
        return opcao;
    }

    /**
     * Returns "" when no product has been saved.
     */
    public static String getProdutoComprado(Context context) {
        String produto = getPreferences(context).getString(PRODUTO_COMPRADO, "");
        return produto;
    }


    public static void saveProdutoComprado(String produto, Context context) {
        final SharedPreferences pref = getPreferences(context);

        SharedPreferences.Editor editor = pref.edit();
        editor.putString(PRODUTO_COMPRADO, produto);
        editor.commit();
    }

    /**
     * Reads the counter, then writes the sum in a separate commit. Example: with nothing stored,
     * -1 plus 1 saves 0; with 5 stored, adding 2 saves 7.
     */
    public static void incrementaShowAds(Context context, int incrementar) {
        int total = getShowAds(context);
        salvarShowAds(context, total + incrementar);
    }

    /**
     * Returns -1 when no code has been saved.
     */
    public static Integer getTimeFavorito(Context context) {
        Integer codigo = getPreferences(context).getInt(TIME_FAVORITO, -1);
        return codigo;
    }

    public static void saveTimeFavorito(Integer codigo, Context context) {
        final SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(TIME_FAVORITO, codigo);
        editor.commit();
    }

    public static void saveLimiteAds(Integer limite, Context context) {
        final SharedPreferences pref = getPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(LIMTE_ADS, limite);
        editor.commit();
    }

    /**
     * Returns a limit of 30 until saveLimiteAds stores another value.
     */
    public static Integer getLimiteAds(Context context) {
        return getPreferences(context).getInt(LIMTE_ADS, 30);
    }
}
