// Backend stand-in for the app: a small replacement of the app's server, which can't be had.
// This file: the wallet's withdrawal history. The app asks for it at a fixed test address
// (mock.url + "/v2/5b4823f22f00008000481746") with an empty form, so the user is the last one
// named by a request; the answer is read without its status, as {"data": [{"title"}]}.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class WalletApi {
    static final String HISTORY = "/v2/5b4823f22f00008000481746";

    private final State state;

    WalletApi(State state) {
        this.state = state;
    }

    void register(Http http) {
        http.listRoute(HISTORY, this::history);
    }

    /**
     * No parameters (user_id when sent): the user's withdrawals, latest first, [{id, title (the
     * amount, shown with 已提现), amount, time}]; data [] when no user is known.
     */
    JsonObject history(Http.Request req) {
        State.User me = req.get("user_id").trim().isEmpty() ? state.actingUser() : state.requireUser(req.get("user_id"));
        List<State.Withdrawal> list = new ArrayList<>();
        for (State.Withdrawal withdrawal : state.withdrawals) {
            if (withdrawal.user.equals(me.id)) {
                list.add(withdrawal);
            }
        }
        list.sort(State.latestFirst(item -> item.time));
        JsonArray data = new JsonArray();
        for (State.Withdrawal withdrawal : list) {
            String amount = State.money(State.number(withdrawal.amount));
            JsonObject item = new JsonObject();
            item.addProperty("id", withdrawal.id);
            item.addProperty("title", amount);
            item.addProperty("amount", amount);
            item.addProperty("time", Views.minutes(withdrawal.time));
            data.add(item);
        }
        return Http.ok("获取成功", data);
    }
}
