/*
 * Checks the parsers and HttpUtil against two kinds of server: the rule's backend at
 * Constantes.URL_MOBILE_WS, and loopback HttpServer instances from servir that answer with an
 * exact status and body. Each local server is stopped once its assertions are done. Failure cases
 * expect null from HttpUtil and versaoCamp 0 from VersaoParse. The team test edits the backend
 * data with editar before parsing.
 */
package com.priralor.sports.estadual.parser;

import com.priralor.sports.estadual.BackendRule;
import com.priralor.sports.estadual.app.MyApplication;
import com.priralor.sports.estadual.model.EquipeModel;
import com.priralor.sports.estadual.model.ProdutoModel;
import com.priralor.sports.estadual.model.RssItemModel;
import com.priralor.sports.estadual.util.Constantes;
import com.priralor.sports.estadual.util.HttpUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

/** RSS feed, products, the HTTP failure paths and team identity. */
@RunWith(RobolectricTestRunner.class)
public class DadosTest {

    /**
     * The version test reads URL_MOBILE_WS from it, and the team test rewrites its data with
     * editar.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /** A loopback server (outside the proxy) answering every path with this status and body. */
    private static HttpServer servir(final int status, String corpo) throws Exception {
        // The body is encoded once so the header gets its byte length, not its character count.
        final byte[] bytes = corpo.getBytes("UTF-8");
        // Port 0 lets the system pick a free port, read back in url through getAddress.
        HttpServer srv = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        srv.createContext("/", ex -> {
            // Headers must go before the body; any status is sent as given, e.g. 300 in the
            // failure test.
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        // Started before it is returned; each caller must stop(0) it.
        srv.start();
        return srv;
    }

    private static String url(HttpServer srv) {
        // The "/rss" path does not matter, since the context on "/" answers every path.
        return "http://127.0.0.1:" + srv.getAddress().getPort() + "/rss";
    }

    @Test
    public void rssAte20ItensSemCategoriasExcluidas() throws Exception {
        String xml = "<rss><channel>";
        for (int i = 1; i <= 25; i++) {
            // Item 2's category is "cartola fc 2" and item 3's is "Cartola FC"; each description
            // puts markup before a "<br />" ahead of its D number.
            xml += "<item><title>N" + i + "</title><link>l</link><description><![CDATA[<a>f</a><br />D" + i + "]]></description><pubDate>p</pubDate><category>"
                    + (i == 2 ? "cartola fc 2" : i == 3 ? "Cartola FC" : "Futebol") + "</category></item>";
        }
        HttpServer srv = servir(200, xml + "</channel></rss>");
        List<RssItemModel> itens = new RSSParser().getRssItems(url(srv));
        srv.stop(0);
        // Only item 2 is dropped and the list is cut at 20, so the items are 1 and 3 to 21, and
        // the 20th is N21.
        assertEquals(20, itens.size());
        // The description keeps only the text after the "<br />", giving "D1".
        assertEquals("N1 D1", itens.get(0).getTitle() + " " + itens.get(0).getDescription());
        assertEquals("N3", itens.get(1).getTitle());
        assertEquals("N21", itens.get(19).getTitle());
    }

    @Test
    public void quatroProdutosComNomesDasStrings() throws Exception {
        String nomes = "";
        for (ProdutoModel produto : MyApplication.getInstance().getProdutos()) {
            // Each product is flattened to "sku name price;" so one string check covers order,
            // names and prices.
            nomes += produto.getSku() + " " + produto.getNome() + " " + produto.getPreco() + ";";
        }
        assertEquals("990 Assinante Premium R$ 4,99;991 Assinante Ouro R$ 2,99;992 Assinante Prata R$ 1,99;"
                + "993 Assinante Bronze R$ 0,99;", nomes);
        assertFalse(MyApplication.getInstance().getProdutos().get(3).getDescricao().isEmpty());
    }

    @Test
    public void falhasDeHttpDaoNullEVersaoZero() throws Exception {
        String versao = Constantes.URL_MOBILE_WS + "/versao";
        // The backend's version endpoint answers versaoCamp 3, and a path it lacks gives null.
        assertEquals(3, VersaoParse.getVersaoApp(versao).get("versaoCamp"));
        assertNull(HttpUtil.readFromURL(Constantes.URL_MOBILE_WS + "/inexistente"));

        // Status 300 with a valid body still counts as a failure, giving versaoCamp 0.
        HttpServer erro = servir(300, "{\"versaoCamp\": 9, \"status\": \"OK\"}");
        assertEquals(0, VersaoParse.getVersaoApp(url(erro)).get("versaoCamp"));
        assertNull(HttpUtil.postData(Collections.singletonMap("videoId", "x"), url(erro)));
        erro.stop(0);

        // A 200 with a body that is not the expected JSON also gives 0.
        HttpServer invalido = servir(200, "<html/>");
        assertEquals(0, VersaoParse.getVersaoApp(url(invalido)).get("versaoCamp"));
        invalido.stop(0);

        // Port 1 on loopback, where the connection is expected to fail, gives 0 and null.
        String fora = "http://127.0.0.1:1/rest/versao";
        assertEquals(0, VersaoParse.getVersaoApp(fora).get("versaoCamp"));
        assertNull(HttpUtil.postData(Collections.singletonMap("videoId", "x"), fora));
    }

    @Test
    public void timeEmDoisCampeonatosFicaUmaVez() throws Exception {
        // Team 206's code is rewritten to 101, so one code shows up in two championships.
        backend.editar("\"codigo\": 206, \"equipe\": \"Caruaru", "\"codigo\": 101, \"equipe\": \"Caruaru");
        Collection<?> equipes = CampeonatoParse.getCampeonato().get("equipes");
        assertEquals(19, equipes.size());
        int vezes = 0;
        // Code 101 must be counted once among the merged teams.
        for (Object equipe : equipes) if (((EquipeModel) equipe).getCodigo() == 101) vezes++;
        assertEquals(1, vezes);
    }
}
