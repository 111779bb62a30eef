package com.seltenex.stub;

import com.seltenex.stub.routes.Approvals;
import com.seltenex.stub.routes.CashPurchase;
import com.seltenex.stub.routes.ClockOvertime;
import com.seltenex.stub.routes.CommCustomOffline;
import com.seltenex.stub.routes.Core;
import com.seltenex.stub.routes.Expense;
import com.seltenex.stub.routes.ItemSales;
import com.seltenex.stub.routes.Lem;
import com.seltenex.stub.routes.LeaveTravel;
import com.seltenex.stub.routes.Timesheet;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The table of routes: path (after the context, e.g. /app/lv/save) -> handler. Paths are matched
 * whatever the HTTP method; every route needs a valid token (else code "4") unless added with
 * open().
 *
 * How an area adds a path: in its class in the routes package (Expense, Lem, Timesheet, ...),
 * inside register(Routes r), describe the module once and map each path to a generic handler
 * (Handlers, whose header lists the parameter conventions), or to its own lambda only where the
 * answer differs:
 * <pre>
 *   Module lv = Module.of("lv").idKey("reqid");                 // see Module for the options
 *   r.add("/app/lv/listinfo", Handlers.list(lv));
 *   r.add("/app/lv/finddetail", Handlers.find(lv));
 *   r.add("/app/lv/save", Handlers.save(lv));
 *   r.add("/app/lv/submit", Handlers.submit(lv));
 *   r.add("/app/lv/unsubmit", Handlers.unsubmit(lv));
 *   r.add("/app/lv/delete", Handlers.delete(lv));
 *   r.add("/app/tdl/applv", Handlers.approve(lv));
 *   r.add("/app/tdl/rejlv", Handlers.reject(lv));
 *   r.add("/app/lv/findcategory", Handlers.lookup("leavecategories"));   // a data.json list
 *   r.add("/app/lv/calculatedays", req -> Reply.row(...computed from req.param("fdate") ...));
 * </pre>
 * A lookup list is a new key of stubs/server/data.json (a list of rows of strings); a parameter
 * named like a column filters on it (findphase?proj=P100 keeps the phases whose proj is P100).
 * The module's approval type (tdl/apps, rejcounts) is its row in data.json "apptypes".
 */
public final class Routes {
    public static final class Route {
        public final Handler handler;
        public final boolean open;

        Route(Handler handler, boolean open) {
            this.handler = handler;
            this.open = open;
        }
    }

    private final Map<String, Route> routes = new LinkedHashMap<>();

    Routes() {
        Core.register(this);
        Expense.register(this);
        Lem.register(this);
        Timesheet.register(this);
        ClockOvertime.register(this);
        LeaveTravel.register(this);
        CashPurchase.register(this);
        ItemSales.register(this);
        Approvals.register(this);
        CommCustomOffline.register(this);
    }

    /** A path that needs a valid token. */
    public void add(String path, Handler h) {
        put(path, new Route(h, false));
    }

    /** A path answered without a token (sign-in, probes). */
    public void open(String path, Handler h) {
        put(path, new Route(h, true));
    }

    private void put(String path, Route route) {
        if (routes.containsKey(path)) {
            throw new IllegalStateException("route registered twice: " + path);
        }
        routes.put(path, route);
    }

    public Route get(String path) {
        return routes.get(path);
    }
}
