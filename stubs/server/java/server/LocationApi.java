// Backend stand-in for the app: a small replacement of the app's server, which can't be had.
// This file: the location page (GET /my_location) that the app opens in its web view when a say
// gets a place. A plain HTML form lists the places of the state and takes a typed place; sending
// it loads the page again with the chosen place, which hands it to the app through the bridge
// object the app registers: window.JsCallback.getLocationInfo(lng, lat, address). That second
// load is also what makes the bridge visible: the app adds it only after the first page started.
package server;

import com.google.gson.Gson;

import java.util.Locale;

final class LocationApi {
    private static final Gson gson = new Gson();

    private final State state;

    LocationApi(State state) {
        this.state = state;
    }

    void register(Http http) {
        http.page("/my_location", this::page);
    }

    /**
     * No choice yet: the form. place (the index of a listed place) or address (a typed place;
     * a listed place's name, or part of it, takes that place's coordinates, other text has none):
     * the page that hands the place back. Neither: the form again with a message.
     */
    Http.Raw page(Http.Request req) {
        boolean sent = !req.get("send").isEmpty();
        String typed = req.get("address").trim();
        String index = req.get("place").trim();
        if (!sent) {
            return Http.Raw.html(200, form(""));
        }
        State.Place chosen = null;
        if (!typed.isEmpty()) {
            chosen = match(typed);
            if (chosen == null) {
                chosen = new State.Place();
                chosen.name = typed;
                chosen.lng = "";
                chosen.lat = "";
            }
        } else if (!index.isEmpty()) {
            try {
                int i = Integer.parseInt(index);
                chosen = i >= 0 && i < state.places.size() ? state.places.get(i) : null;
            } catch (NumberFormatException e) {
                chosen = null;
            }
        }
        if (chosen == null) {
            return Http.Raw.html(200, form("请选择或输入位置"));
        }
        return Http.Raw.html(200, chosen(chosen, req.get("retry").isEmpty()));
    }

    /** The listed place whose name equals, contains or is contained in the typed text. */
    private State.Place match(String typed) {
        String text = typed.toLowerCase(Locale.ROOT);
        for (State.Place place : state.places) {
            if (place.name.toLowerCase(Locale.ROOT).equals(text)) {
                return place;
            }
        }
        for (State.Place place : state.places) {
            String name = place.name.toLowerCase(Locale.ROOT);
            if (name.contains(text) || text.contains(name)) {
                return place;
            }
        }
        return null;
    }

    private String form(String message) {
        StringBuilder html = new StringBuilder();
        html.append(head("选择位置"));
        html.append("<form id=\"location\" method=\"get\" action=\"/my_location\">\n");
        html.append("<input type=\"hidden\" name=\"send\" value=\"1\">\n");
        if (!message.isEmpty()) {
            html.append("<p id=\"message\" class=\"message\">").append(escape(message)).append("</p>\n");
        }
        html.append("<fieldset><legend>选择位置</legend>\n");
        for (int i = 0; i < state.places.size(); i++) {
            State.Place place = state.places.get(i);
            html.append("<label><input type=\"radio\" name=\"place\" value=\"").append(i).append("\"> ")
                    .append(escape(place.name)).append("</label><br>\n");
        }
        html.append("</fieldset>\n");
        html.append("<p><label>或输入位置 <input type=\"text\" id=\"address\" name=\"address\" maxlength=\"100\"></label></p>\n");
        html.append("<p><button type=\"submit\" id=\"submit\">确定</button></p>\n");
        html.append("</form>\n</body>\n</html>\n");
        return html.toString();
    }

    /**
     * Shows the chosen place and calls the bridge with it. When the bridge is missing the page
     * loads itself once more (retry=1), then says to open it in the app.
     */
    private String chosen(State.Place place, boolean mayRetry) {
        StringBuilder html = new StringBuilder();
        html.append(head("已选择位置"));
        html.append("<p>已选择：<span id=\"chosen\">").append(escape(place.name)).append("</span></p>\n");
        html.append("<p id=\"message\" class=\"message\"></p>\n");
        html.append("<p><button type=\"button\" id=\"use\" onclick=\"send()\">使用此位置</button> ");
        html.append("<a href=\"/my_location\">重新选择</a></p>\n");
        html.append("<script>\n");
        html.append("var place = {lng: ").append(gson.toJson(place.lng == null ? "" : place.lng))
                .append(", lat: ").append(gson.toJson(place.lat == null ? "" : place.lat))
                .append(", address: ").append(gson.toJson(place.name)).append("};\n");
        html.append("function send() {\n");
        html.append("  if (window.JsCallback && window.JsCallback.getLocationInfo) {\n");
        html.append("    window.JsCallback.getLocationInfo(place.lng, place.lat, place.address);\n");
        html.append("    return true;\n");
        html.append("  }\n");
        html.append("  document.getElementById('message').textContent = '请在应用内选择位置';\n");
        html.append("  return false;\n");
        html.append("}\n");
        html.append("var mayRetry = ").append(mayRetry).append(";\n");
        html.append("if (!send() && mayRetry) {\n");
        html.append("  location.replace(location.href + (location.search ? '&' : '?') + 'retry=1');\n");
        html.append("}\n");
        html.append("</script>\n</body>\n</html>\n");
        return html.toString();
    }

    private static String head(String title) {
        return "<!DOCTYPE html>\n<html lang=\"zh-CN\">\n<head>\n<meta charset=\"utf-8\">\n"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n"
                + "<title>" + escape(title) + "</title>\n"
                + "<style>body{font-family:sans-serif;margin:16px;font-size:16px}"
                + "label{line-height:2}.message{color:#c00}</style>\n"
                + "</head>\n<body>\n<h1>" + escape(title) + "</h1>\n";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
