/*
 * Working replacement of the company back end: the PHP scripts under /deliveryusers/ that the app
 * calls, on hosts that can't be had here. It serves exactly those endpoints on 127.0.0.1, reads
 * its sample data (cities, categories, companies with their neighbourhoods, groups, options and
 * products) from stubs/data/amostra.json, and keeps what the app sends in a data folder:
 *   clientes.json, avisos.json, visitas.json, and pedidos/<company folder>/<order>.json, one file
 * an order with its lines under "itens". The store's side changes an order's status by editing
 * situacao, horaaceito and comentario in that order's file.
 * Run alone: BackEnd [port, 8080 when absent] [data folder, target/backend when absent].
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BackEnd {
    private final JSONObject amostra;
    private final File dados;
    private final HttpServer server;

    public BackEnd(int port, File dados) throws IOException, JSONException {
        amostra = new JSONObject(ler(new File("stubs/data/amostra.json")));
        this.dados = dados;
        new File(dados, "pedidos").mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/deliveryusers/", this::atende);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        BackEnd backEnd = new BackEnd(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "target/backend"));
        System.out.println("Back end at " + backEnd.url() + ", data in " + backEnd.dados.getAbsolutePath());
    }

    /** Scheme, host and port, as the app's server setting takes them. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The file of an order, for the store's side to edit. */
    public File pedido(String pasta, int codigo) {
        return new File(dados, "pedidos/" + pasta + "/" + codigo + ".json");
    }

    private void atende(HttpExchange troca) throws IOException {
        String nome = troca.getRequestURI().getPath().substring("/deliveryusers/".length());
        Map<String, String> q = new HashMap<>();
        String query = troca.getRequestURI().getRawQuery();
        for (String par : query == null ? new String[0] : query.split("&")) {
            String[] kv = par.split("=", 2);
            q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        int codigo = 200;
        String resposta;
        try {
            synchronized (this) {
                resposta = responde(nome, q, new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            if (resposta == null) {
                codigo = 404;
                resposta = "[]";
            }
        } catch (JSONException | RuntimeException e) {
            codigo = 500;
            resposta = String.valueOf(e);
        }
        byte[] corpo = resposta.getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        troca.sendResponseHeaders(codigo, corpo.length);
        try (OutputStream out = troca.getResponseBody()) {
            out.write(corpo);
        }
    }

    private String responde(String nome, Map<String, String> q, String corpo) throws IOException, JSONException {
        JSONArray ret = new JSONArray();
        JSONArray empresas = amostra.getJSONArray("empresas");
        switch (nome) {
            case "adcidades.php":
                return amostra.getJSONArray("cidades").toString();
            case "adcategorias.php":
                return amostra.getJSONArray("categorias").toString();
            case "adlistaempresas.php":
            case "adlistaempresasped.php":
                for (int i = 0; i < empresas.length(); i++) {
                    JSONObject e = empresas.getJSONObject(i);
                    if (nome.equals("adlistaempresasped.php") || (e.getString("cidade").equals(q.get("cid"))
                            && e.getString("categoria").equals(q.get("id")))) {
                        ret.put(sem(e, "bairros", "grupos"));
                    }
                }
                return ret.toString();
            case "adpegavisitas.php": {
                JSONObject visitas = lerObjeto("visitas.json");
                for (Iterator<String> it = visitas.keys(); it.hasNext(); ) {
                    String pasta = it.next();
                    ret.put(new JSONObject().put("conta", visitas.getInt(pasta)).put("empresa", pasta));
                }
                return ret.toString();
            }
            case "adbairros.php":
                return empresa(q.get("id")).getJSONArray("bairros").toString();
            case "adgrupos.php": {
                JSONObject visitas = lerObjeto("visitas.json");
                visitas.put(q.get("id"), visitas.optInt(q.get("id")) + 1);
                grava("visitas.json", visitas.toString(2));
                JSONArray grupos = empresa(q.get("id")).getJSONArray("grupos");
                for (int i = 0; i < grupos.length(); i++)
                    ret.put(sem(grupos.getJSONObject(i), "opcionais", "produtos"));
                return ret.toString();
            }
            case "adopcional.php":
                return grupo(q).getJSONArray("opcionais").toString();
            case "adprodutos.php":
            case "adprodutosrank.php":
                return produtos(q, nome.equals("adprodutosrank.php")).toString();
            case "adaddcliente.php": {
                JSONObject cliente = new JSONObject(corpo);
                JSONArray clientes = lerLista("clientes.json");
                int codigo = clientes.length() + 1;
                for (int i = 0; i < clientes.length(); i++) {
                    if (clientes.getJSONObject(i).getString("email").equals(cliente.getString("email")))
                        codigo = clientes.getJSONObject(i).getInt("codigo");
                }
                if (codigo > clientes.length()) {
                    clientes.put(cliente.put("codigo", codigo));
                    grava("clientes.json", clientes.toString(2));
                }
                return new JSONArray().put(new JSONObject().put("codigo", codigo)).toString();
            }
            case "adgerapedido.php": {
                JSONObject pedido = new JSONObject(corpo);
                File pasta = new File(dados, "pedidos/" + pedido.getString("id"));
                pasta.mkdirs();
                int codigo = pasta.list().length + 1;
                pedido.put("codigo", codigo).put("situacao", 0).put("horaaceito", "").put("comentario", "")
                        .put("itens", new JSONArray());
                Files.write(pedido(pedido.getString("id"), codigo).toPath(), pedido.toString(2).getBytes(StandardCharsets.UTF_8));
                return new JSONArray().put(new JSONObject().put("codigo", codigo)).toString();
            }
            case "adaddpedpro.php": {
                JSONObject item = new JSONObject(corpo);
                File arquivo = pedido(item.getString("id"), Integer.parseInt(item.getString("pedido")));
                JSONObject pedido = new JSONObject(ler(arquivo));
                pedido.getJSONArray("itens").put(item);
                Files.write(arquivo.toPath(), pedido.toString(2).getBytes(StandardCharsets.UTF_8));
                return new JSONArray().put(new JSONObject().put("codigo", pedido.getJSONArray("itens").length())).toString();
            }
            case "adsendnotificationempresa.php": {
                JSONArray avisos = lerLista("avisos.json");
                avisos.put(new JSONObject(corpo));
                grava("avisos.json", avisos.toString(2));
                return "[]";
            }
            case "adupdatepedidos.php": {
                JSONObject pedido = new JSONObject(ler(pedido(q.get("id"), Integer.parseInt(q.get("cat")))));
                return ret.put(new JSONObject().put("situacao", pedido.getInt("situacao"))
                        .put("horaaceito", pedido.getString("horaaceito"))
                        .put("comentario", pedido.getString("comentario"))).toString();
            }
            default:
                return null;
        }
    }

    /** The group's products, each with the units ordered so far; most ordered first when ranked. */
    private JSONArray produtos(Map<String, String> q, boolean ranking) throws IOException, JSONException {
        Map<String, Integer> pedidos = new HashMap<>();
        File[] arquivos = new File(dados, "pedidos/" + q.get("id")).listFiles();
        for (File arquivo : arquivos == null ? new File[0] : arquivos) {
            JSONArray itens = new JSONObject(ler(arquivo)).getJSONArray("itens");
            for (int i = 0; i < itens.length(); i++) {
                JSONObject item = itens.getJSONObject(i);
                int quantidade = Integer.parseInt(item.getString("quantidade"));
                pedidos.merge(item.getString("codigo"), quantidade, Integer::sum);
                pedidos.merge(item.getString("vinculo"), quantidade, Integer::sum);
            }
        }
        JSONArray produtos = grupo(q).getJSONArray("produtos");
        List<JSONObject> lista = new ArrayList<>();
        for (int i = 0; i < produtos.length(); i++) {
            JSONObject p = new JSONObject(produtos.getJSONObject(i).toString());
            lista.add(p.put("quantidade", String.valueOf(pedidos.getOrDefault(p.getString("codigo"), 0))));
        }
        if (ranking)
            lista.sort((a, b) -> Integer.parseInt(b.optString("quantidade")) - Integer.parseInt(a.optString("quantidade")));
        return new JSONArray(lista);
    }

    private JSONObject empresa(String pasta) throws JSONException {
        JSONArray empresas = amostra.getJSONArray("empresas");
        for (int i = 0; i < empresas.length(); i++) {
            if (empresas.getJSONObject(i).getString("pasta").equals(pasta))
                return empresas.getJSONObject(i);
        }
        throw new JSONException("no company " + pasta);
    }

    private JSONObject grupo(Map<String, String> q) throws JSONException {
        JSONArray grupos = empresa(q.get("id")).getJSONArray("grupos");
        for (int i = 0; i < grupos.length(); i++) {
            if (grupos.getJSONObject(i).getString("codigo").equals(q.get("cat")))
                return grupos.getJSONObject(i);
        }
        throw new JSONException("no group " + q.get("cat"));
    }

    private static JSONObject sem(JSONObject o, String... chaves) throws JSONException {
        JSONObject copia = new JSONObject(o.toString());
        for (String chave : chaves)
            copia.remove(chave);
        return copia;
    }

    private JSONObject lerObjeto(String nome) throws IOException, JSONException {
        File f = new File(dados, nome);
        return f.exists() ? new JSONObject(ler(f)) : new JSONObject();
    }

    private JSONArray lerLista(String nome) throws IOException, JSONException {
        File f = new File(dados, nome);
        return f.exists() ? new JSONArray(ler(f)) : new JSONArray();
    }

    private void grava(String nome, String texto) throws IOException {
        Files.write(new File(dados, nome).toPath(), texto.getBytes(StandardCharsets.UTF_8));
    }

    private static String ler(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
