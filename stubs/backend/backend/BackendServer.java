/*
 * Stand-in for the app's REST backend: a JDK HttpServer on 127.0.0.1 that answers the app's paths
 * (PROJECT.md) from dados.json, read again on each request, computing rounds, today's games and
 * standings from it and keeping view counts, alerts and tokens in memory. It answers by path and
 * ignores the host, so the app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class BackendServer {

	private static final String[] CAMPOS_JOGO = {"codigo", "rodada", "idMandante", "idVisitante", "placar", "status",
			"resumo", "estatisticas", "arbitro", "assistentes", "tempoReal", "fase", "estadio", "escalacao", "reservas",
			"faseCampeonato", "local", "classificado", "videoId"};
	private static final List<String> ENCERRADOS = Arrays.asList("FINALIZADO", "ADIADO", "SUSPENSO", "CANCELADO");
	private static final Pattern PLACAR = Pattern.compile("(\\d+)\\s*x\\s*(\\d+)");

	private final Map<String, String> mapRegistros = new ConcurrentHashMap<String, String>();
	private final Set<String> setAlertas = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
	private final Map<String, Integer> mapViews = new ConcurrentHashMap<String, Integer>();
	/** token -> token anterior (POST /rest/registro) */
	public final Map<String, String> registros = Collections.unmodifiableMap(mapRegistros);
	/** "token|idJogo" (POST /rest/notificacao, removidos por /rest/notificacao/remover) */
	public final Set<String> alertas = Collections.unmodifiableSet(setAlertas);
	/** videoId -> visualizacoes contadas (POST /rest/videos/view) */
	public final Map<String, Integer> views = Collections.unmodifiableMap(mapViews);

	private final File dados;
	private HttpServer server;

	private BackendServer(File dados) {
		this.dados = dados;
	}

	public static BackendServer start(int port, File dados) {
		final BackendServer backend = new BackendServer(dados);
		try {
			backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		backend.server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				backend.atender(ex);
			}
		});
		backend.server.start();
		return backend;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) {
		BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				new File(args.length > 1 ? args[1] : "stubs/backend/dados.json"));
		System.out.println(backend.getPort());
	}

	private void atender(HttpExchange ex) throws IOException {
		int codigo = 200;
		String tipo = "application/json; charset=utf-8";
		byte[] corpo;
		try {
			// A proxied request line holds an absolute URL; only its path counts.
			String path = ex.getRequestURI().getPath();
			Map<String, String> param = parametros(ex);
			if (path.startsWith("/icons/")) {
				tipo = "image/png";
				corpo = png(path);
			} else {
				Object resposta = responder(path.replaceAll("/+$", "").split("/"), param);
				if (resposta == null) {
					codigo = 404;
					resposta = new JSONObject();
				}
				corpo = resposta.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			codigo = 500;
			corpo = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(codigo, corpo.length);
		ex.getResponseBody().write(corpo);
		ex.close();
	}

	private Object responder(String[] p, Map<String, String> param) throws Exception {
		if (p.length < 3 || !p[1].equals("rest")) return null;
		JSONObject d = new JSONObject(new String(Files.readAllBytes(dados.toPath()), StandardCharsets.UTF_8));
		JSONArray campeonatos = d.getJSONArray("campeonatos");
		String recurso = p[2];
		String id = p.length > 3 ? p[3] : null;
		JSONObject camp = id == null ? null : campeonato(campeonatos, id);

		if (recurso.equals("versao")) {
			return new JSONObject().put("versaoCamp", d.optInt("versaoCamp", 1));
		} else if (recurso.equals("campeonato")) {
			JSONArray res = new JSONArray();
			for (int i = 0; i < campeonatos.length(); i++) {
				JSONObject c = campeonatos.getJSONObject(i);
				JSONObject o = new JSONObject(c.toString());
				o.remove("jogos");
				o.remove("artilheiros");
				o.remove("grupos");
				JSONObject atual = rodadaAtual(c);
				o.put("proximaRodada", atual.getInt("rodada"));
				o.put("numRodadas", atual.getInt("numRodadas"));
				o.put("fase", atual.get("faseCampeonato"));
				res.put(o);
			}
			return res;
		} else if (recurso.equals("tabela") && camp != null) {
			JSONObject atual = rodadaAtual(camp);
			boolean parcial = p.length > 4 && p[4].equals("parcial");
			JSONArray jogos = new JSONArray();
			JSONArray lista = camp.getJSONArray("jogos");
			for (int i = 0; i < lista.length(); i++) {
				JSONObject j = lista.getJSONObject(i);
				if (!parcial || (j.getInt("rodada") == atual.getInt("rodada")
						&& fase(j).equals(fase(atual)))) {
					jogos.put(jogo(camp, j));
				}
			}
			atual.put("rodada", String.valueOf(atual.getInt("rodada")));
			atual.put("numRodadas", String.valueOf(atual.getInt("numRodadas")));
			return atual.put("jogos", jogos);
		} else if ((recurso.equals("hoje") && id == null) || (recurso.equals("jogo") && id != null)) {
			JSONArray hoje = new JSONArray();
			for (int i = 0; i < campeonatos.length(); i++) {
				JSONObject c = campeonatos.getJSONObject(i);
				JSONArray lista = c.getJSONArray("jogos");
				for (int k = 0; k < lista.length(); k++) {
					JSONObject j = lista.getJSONObject(k);
					if (id != null && id.equals(j.optString("codigo"))) return jogo(c, j);
					if (id == null && j.optInt("dia") == 0) hoje.put(jogo(c, j));
				}
			}
			return id == null ? hoje : null;
		} else if (recurso.equals("classificacao") && camp != null) {
			return classificacao(camp);
		} else if (recurso.equals("artilheiro") && camp != null) {
			List<JSONObject> lista = lista(camp.getJSONArray("artilheiros"));
			Collections.sort(lista, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return b.optInt("numGols") - a.optInt("numGols");
				}
			});
			JSONArray res = new JSONArray();
			for (JSONObject a : lista) {
				JSONObject o = new JSONObject(a.toString());
				o.put("idCampeonato", camp.getInt("id"));
				o.put("time", equipe(camp, a.getInt("idEquipe")));
				res.put(o);
			}
			return res;
		} else if (recurso.equals("videos") && id == null) {
			JSONArray lista = d.getJSONArray("videos");
			JSONArray res = new JSONArray();
			for (int i = 0; i < lista.length(); i++) {
				JSONObject o = new JSONObject(lista.getJSONObject(i).toString());
				Integer contadas = mapViews.get(o.getString("videoId"));
				o.put("views", o.optInt("views") + (contadas == null ? 0 : contadas));
				o.put("timestamp", System.currentTimeMillis() + o.optLong("horas") * 3600000L);
				o.remove("horas");
				res.put(o);
			}
			return res;
		} else if (recurso.equals("videos") && id.equals("view")) {
			String video = param.get("videoId");
			if (vazio(video)) return status(false);
			synchronized (mapViews) {
				Integer atual = mapViews.get(video);
				mapViews.put(video, atual == null ? 1 : atual + 1);
			}
			return status(true);
		} else if (recurso.equals("notificacao") && (id == null || id.equals("remover"))) {
			String token = param.get("token");
			String jogo = param.get("idJogo");
			if (vazio(token) || vazio(jogo) || responder(new String[] {"", "rest", "jogo", jogo}, param) == null) {
				return status(false);
			}
			if ("remover".equals(id)) {
				setAlertas.remove(token + "|" + jogo);
			} else {
				setAlertas.add(token + "|" + jogo);
			}
			return status(true);
		} else if (recurso.equals("registro") && id == null) {
			String token = param.get("token");
			String anterior = param.get("tokenAnterior");
			if (vazio(token)) return status(false);
			if (!vazio(anterior) && !anterior.equals(token)) {
				mapRegistros.remove(anterior);
				// The alerts of the old token follow the new one.
				for (String alerta : new ArrayList<String>(setAlertas)) {
					if (alerta.startsWith(anterior + "|")) {
						setAlertas.remove(alerta);
						setAlertas.add(token + alerta.substring(anterior.length()));
					}
				}
			}
			mapRegistros.put(token, anterior == null ? "" : anterior);
			return status(true);
		}
		return null;
	}

	/**
	 * Current round: the first round, in phase order then round order, with a game still to be
	 * played (not finished, postponed, suspended or cancelled); the last one when all are over.
	 */
	private static JSONObject rodadaAtual(JSONObject camp) throws JSONException {
		final List<JSONObject> jogos = lista(camp.getJSONArray("jogos"));
		final List<String> fases = fases(jogos);
		List<JSONObject> ordem = new ArrayList<JSONObject>(jogos);
		Collections.sort(ordem, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int f = fases.indexOf(fase(a)) - fases.indexOf(fase(b));
				return f != 0 ? f : a.optInt("rodada") - b.optInt("rodada");
			}
		});
		JSONObject atual = ordem.isEmpty() ? new JSONObject().put("rodada", 1) : ordem.get(ordem.size() - 1);
		for (JSONObject j : ordem) {
			if (!ENCERRADOS.contains(j.optString("status"))) {
				atual = j;
				break;
			}
		}
		int numRodadas = 1;
		for (JSONObject j : jogos) {
			if (fase(j).equals(fase(atual))) numRodadas = Math.max(numRodadas, j.getInt("rodada"));
		}
		return new JSONObject().put("rodada", atual.getInt("rodada")).put("numRodadas", numRodadas)
				.put("faseCampeonato", fase(atual).isEmpty() ? JSONObject.NULL : fase(atual));
	}

	/**
	 * Standings per phase and group from the finished games that have no knockout label
	 * (`fase`): points 3/1/0, form V|E|D in game order, arrayJogos = codes of the team's games.
	 */
	private static JSONArray classificacao(JSONObject camp) throws JSONException {
		List<JSONObject> jogos = lista(camp.getJSONArray("jogos"));
		Map<Integer, String> grupos = new HashMap<Integer, String>();
		JSONObject g = camp.optJSONObject("grupos");
		for (Iterator<String> it = g == null ? Collections.<String>emptyIterator() : g.keys(); it.hasNext();) {
			String grupo = it.next();
			for (int i = 0; i < g.getJSONArray(grupo).length(); i++) grupos.put(g.getJSONArray(grupo).getInt(i), grupo);
		}
		final boolean porSaldo = camp.optInt("ordenacao") == 2;
		JSONArray res = new JSONArray();
		for (String fase : fases(jogos)) {
			Map<Integer, int[]> tab = new java.util.LinkedHashMap<Integer, int[]>();
			Map<Integer, StringBuilder[]> textos = new HashMap<Integer, StringBuilder[]>();
			for (JSONObject j : jogos) {
				if (!fase(j).equals(fase) || !vazio(j.optString("fase", null))) continue;
				Matcher m = PLACAR.matcher(j.optString("placar"));
				boolean fim = "FINALIZADO".equals(j.optString("status")) && m.find();
				for (int lado = 0; lado < 2; lado++) {
					int time = j.getInt(lado == 0 ? "idMandante" : "idVisitante");
					if (!tab.containsKey(time)) {
						tab.put(time, new int[6]);
						textos.put(time, new StringBuilder[] {new StringBuilder(), new StringBuilder()});
					}
					StringBuilder[] t = textos.get(time);
					t[1].append(t[1].length() > 0 ? "," : "").append(j.getInt("codigo"));
					if (!fim) continue;
					int pro = Integer.parseInt(m.group(lado + 1));
					int contra = Integer.parseInt(m.group(2 - lado));
					int[] s = tab.get(time);
					int r = pro > contra ? 0 : pro == contra ? 1 : 2;
					s[r]++;
					s[3] += pro;
					s[4] += contra;
					s[5] += r == 0 ? 3 : r == 1 ? 1 : 0;
					t[0].append(t[0].length() > 0 ? "|" : "").append("VED".charAt(r));
				}
			}
			List<JSONObject> linhas = new ArrayList<JSONObject>();
			for (Map.Entry<Integer, int[]> e : tab.entrySet()) {
				int[] s = e.getValue();
				int jogados = s[0] + s[1] + s[2];
				StringBuilder[] t = textos.get(e.getKey());
				String grupo = grupos.get(e.getKey());
				linhas.add(new JSONObject().put("equipe", equipe(camp, e.getKey())).put("idEquipe", e.getKey())
						.put("idCampeonato", camp.getInt("id")).put("pontos", "" + s[5]).put("jogos", "" + jogados)
						.put("vitorias", "" + s[0]).put("empates", "" + s[1]).put("derrotas", "" + s[2])
						.put("golsPro", s[3]).put("golsContra", "" + s[4]).put("saldoGols", "" + (s[3] - s[4]))
						.put("aproveitamento", "" + (jogados == 0 ? 0 : Math.round(s[5] * 100f / (jogados * 3))))
						.put("formaAtual", t[0].toString()).put("arrayJogos", t[1].toString())
						.put("grupo", grupo == null ? JSONObject.NULL : grupo)
						.put("descFase", fase.isEmpty() ? JSONObject.NULL : fase));
			}
			Collections.sort(linhas, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					int c = a.optString("grupo").compareTo(b.optString("grupo"));
					String[] chaves = porSaldo ? new String[] {"pontos", "saldoGols", "golsPro"}
							: new String[] {"pontos", "vitorias", "saldoGols", "golsPro"};
					for (String k : chaves) {
						if (c == 0) c = b.optInt(k) - a.optInt(k);
					}
					return c != 0 ? c : a.optString("equipe").compareTo(b.optString("equipe"));
				}
			});
			for (JSONObject l : linhas) res.put(l);
		}
		return res;
	}

	/** A game as TabelaParse.getJogoModel reads it; fields missing in the data go as null. */
	private static JSONObject jogo(JSONObject camp, JSONObject j) throws JSONException {
		JSONObject o = new JSONObject();
		for (String campo : CAMPOS_JOGO) {
			o.put(campo, j.has(campo) ? j.get(campo) : JSONObject.NULL);
		}
		o.put("idCampeonato", camp.getInt("id"));
		o.put("placar", j.optString("placar", "x"));
		o.put("status", j.optString("status", ""));
		o.put("classificado", j.optInt("classificado", 0));
		ZonedDateTime data = LocalDate.now().plusDays(j.optInt("dia"))
				.atTime(LocalTime.parse(j.optString("hora", "16:00"))).atZone(ZoneId.systemDefault());
		o.put("data", data.format(DateTimeFormatter.ofPattern("dd/MM HH:mm")));
		o.put("timeZone", data.format(DateTimeFormatter.ofPattern("xx")));
		return o;
	}

	private static JSONObject campeonato(JSONArray campeonatos, String id) throws JSONException {
		for (int i = 0; i < campeonatos.length(); i++) {
			if (id.equals(campeonatos.getJSONObject(i).optString("id"))) return campeonatos.getJSONObject(i);
		}
		return null;
	}

	private static String equipe(JSONObject camp, int codigo) throws JSONException {
		JSONArray equipes = camp.getJSONArray("equipes");
		for (int i = 0; i < equipes.length(); i++) {
			if (equipes.getJSONObject(i).getInt("codigo") == codigo) return equipes.getJSONObject(i).getString("equipe");
		}
		return "";
	}

	private static String fase(JSONObject jogo) {
		return jogo.isNull("faseCampeonato") ? "" : jogo.optString("faseCampeonato");
	}

	private static List<String> fases(List<JSONObject> jogos) {
		List<String> fases = new ArrayList<String>();
		for (JSONObject j : jogos) {
			if (!fases.contains(fase(j))) fases.add(fase(j));
		}
		return fases;
	}

	private static List<JSONObject> lista(JSONArray array) throws JSONException {
		List<JSONObject> lista = new ArrayList<JSONObject>();
		for (int i = 0; array != null && i < array.length(); i++) lista.add(array.getJSONObject(i));
		return lista;
	}

	private static boolean vazio(String s) {
		return s == null || s.isEmpty() || s.equals("null");
	}

	private static JSONObject status(boolean ok) throws JSONException {
		return new JSONObject().put("status", ok ? "OK" : "ERRO");
	}

	/** Form fields of the query and the body (url-encoded, or a JSON object). */
	private static Map<String, String> parametros(HttpExchange ex) throws IOException, JSONException {
		Map<String, String> param = new HashMap<String, String>();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		InputStream in = ex.getRequestBody();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) buffer.write(b, 0, n);
		String corpo = new String(buffer.toByteArray(), StandardCharsets.UTF_8).trim();
		if (corpo.startsWith("{")) {
			JSONObject json = new JSONObject(corpo);
			for (Iterator<String> it = json.keys(); it.hasNext();) {
				String k = it.next();
				param.put(k, json.optString(k));
			}
			corpo = "";
		}
		String query = ex.getRequestURI().getRawQuery();
		for (String par : ((query == null ? "" : query) + "&" + corpo).split("&")) {
			int i = par.indexOf('=');
			if (i > 0) param.put(URLDecoder.decode(par.substring(0, i), "UTF-8"), URLDecoder.decode(par.substring(i + 1), "UTF-8"));
		}
		return param;
	}

	/** A 32x32 PNG of one colour taken from the path. */
	private static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 32; x++) {
			for (int y = 0; y < 32; y++) img.setRGB(x, y, path.hashCode() & 0xFFFFFF);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
