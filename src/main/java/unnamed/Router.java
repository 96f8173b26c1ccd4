package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Opens screens by path. Route tables (RouteProvider) map path patterns such as
 * "/{kePrefix}/lecture/{lectureId}/episode/list" to activities; braced segments and the query
 * string travel to the screen as string extras, and inject() fills its @PathVariable and
 * @RequestParam fields from them. When several patterns match, the lowest priority wins, then the
 * one with more literal segments.
 */
public class Router {
    private static final String TAG = "Router";
    /** The route tables, by class name: those in the build are registered by init. */
    private static final String[] TABLES = {
            "VallenixRouter", "VallenixRouter_account", "VallenixRouter_address", "VallenixRouter_app",
            "VallenixRouter_course", "VallenixRouter_easemob", "VallenixRouter_essay", "VallenixRouter_gwy_question",
            "VallenixRouter_im", "VallenixRouter_interviewqa", "VallenixRouter_jiakao", "VallenixRouter_ke",
            "VallenixRouter_moment", "VallenixRouter_onetoone", "VallenixRouter_pay", "VallenixRouter_pickimage",
            "VallenixRouter_pk", "VallenixRouter_shenlun_training_camp", "VallenixRouter_smallClass",
            "VallenixRouter_studyplan", "VallenixRouter_trainingcamp", "VallenixRouter_video", "VallenixRouter_vip"};

    private static final Router instance = new Router();
    private final List<RouteInfo> routes = new ArrayList<>();
    private Context context;

    public static Router getInstance() {
        return instance;
    }

    public static Router get() {
        return instance;
    }

    public void init(Application application) {
        context = application;
        synchronized (routes) {
            routes.clear();
            for (String table : TABLES) {
                try {
                    Class<?> cls = Class.forName("com.vallenix.android.router.route." + table);
                    routes.addAll(((RouteProvider) cls.newInstance()).routeList());
                } catch (ClassNotFoundException e) {
                    // that part is not in the build
                } catch (Exception e) {
                    Log.w(TAG, "route table " + table, e);
                }
            }
        }
    }

    /** The screen that a path or link opens, or null. */
    public Match match(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        if (path == null) {
            return null;
        }
        String[] segments = split(path);
        Match best = null;
        synchronized (routes) {
            for (RouteInfo route : routes) {
                String[] pattern = split(route.getPath());
                if (pattern.length != segments.length) {
                    continue;
                }
                Bundle vars = new Bundle();
                int literals = 0;
                boolean ok = true;
                for (int i = 0; i < pattern.length && ok; i++) {
                    String p = pattern[i];
                    if (p.startsWith("{") && p.endsWith("}")) {
                        vars.putString(p.substring(1, p.length() - 1), segments[i]);
                    } else if (p.equals(segments[i])) {
                        literals++;
                    } else {
                        ok = false;
                    }
                }
                if (!ok) {
                    continue;
                }
                if (best == null || route.getPriority() < best.route.getPriority()
                        || (route.getPriority() == best.route.getPriority() && literals > best.literals)) {
                    best = new Match(route, vars, literals);
                }
            }
        }
        if (best != null && !uri.isOpaque()) {
            for (String key : uri.getQueryParameterNames()) {
                best.extras.putString(key, uri.getQueryParameter(key));
            }
        }
        return best;
    }

    private static String[] split(String path) {
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/+");
    }

    /**
     * Opens url from host (an Activity, a Fragment or any Context). A requestCode above 0 asks
     * for a result. Returns false when no route matches.
     */
    public boolean open(Object host, String url, int requestCode, int flags) {
        return start(host, url, requestCode, flags, 0, 0);
    }

    private boolean start(Object host, String url, int requestCode, int flags, int enterAnim, int exitAnim) {
        Match match = match(url);
        Context from = contextOf(host);
        if (match == null || from == null) {
            Log.w(TAG, "no route for " + url);
            return false;
        }
        Intent intent = new Intent(from, match.route.getTarget());
        intent.putExtras(match.extras);
        intent.addFlags(flags);
        if (host instanceof Fragment) {
            if (requestCode > 0) {
                ((Fragment) host).startActivityForResult(intent, requestCode);
            } else {
                ((Fragment) host).startActivity(intent);
            }
        } else if (from instanceof Activity) {
            if (requestCode > 0) {
                ((Activity) from).startActivityForResult(intent, requestCode);
            } else {
                from.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            from.startActivity(intent);
        }
        if (from instanceof Activity && (enterAnim != 0 || exitAnim != 0)) {
            ((Activity) from).overridePendingTransition(enterAnim, exitAnim);
        }
        return true;
    }

    private Context contextOf(Object host) {
        if (host instanceof Fragment) {
            return ((Fragment) host).getActivity();
        }
        if (host instanceof android.app.Fragment) {
            return ((android.app.Fragment) host).getActivity();
        }
        return host instanceof Context ? (Context) host : context;
    }

    public boolean open(Object host, String url) {
        return open(host, url, 0, 0);
    }

    public boolean open(Object host, String url, int requestCode) {
        return open(host, url, requestCode, 0);
    }

    public boolean open(Object host, ApiRequest request) {
        int requestCode = request instanceof RouteRequest ? ((RouteRequest) request).getRequestCode() : 0;
        if (requestCode <= 0) {
            requestCode = request.getType();
        }
        return start(host, request.getUrl(), requestCode, request.getFlags(), request.getRangeStart(), request.getRangeEnd());
    }

    public boolean route(Object host, String url) {
        return open(host, url);
    }

    public boolean route(Object host, ApiRequest request) {
        return open(host, request);
    }

    public boolean navigate(Object host, ApiRequest request) {
        return open(host, request);
    }

    public boolean navigate(Object host, String url) {
        return open(host, url);
    }

    public boolean navigate(Object host, String url, int requestCode, int flags) {
        return open(host, url, requestCode, flags);
    }

    public boolean dispatch(Object host, ApiRequest request) {
        return open(host, request);
    }

    public boolean route(Object host, String url, int requestCode, int flags) {
        return open(host, url, requestCode, flags);
    }

    public boolean navigate(Object host, String url, int requestCode) {
        return open(host, url, requestCode);
    }

    public boolean dispatch(Object host, String url, int requestCode) {
        return open(host, url, requestCode);
    }

    public boolean dispatchRoute(Object host, ApiRequest request) {
        return open(host, request);
    }

    public boolean routeFromFragment(Fragment fragment, ApiRequest request) {
        return open(fragment, request);
    }

    public boolean start(Object host, ApiRequest request) {
        return open(host, request);
    }

    public boolean openRequest(Object host, ApiRequest request) {
        return open(host, request);
    }

    public boolean openRequest(Object host, String url) {
        return open(host, url);
    }

    public boolean openWithRequest(Object host, ApiRequest request) {
        return open(host, request);
    }

    public boolean openPath(Object host, String path) {
        return open(host, path);
    }

    public boolean openUrl(Object host, String url) {
        return open(host, url);
    }

    public boolean openRoute(Object host, String url) {
        return open(host, url);
    }

    public boolean routeUrl(Object host, String url) {
        return open(host, url);
    }

    public boolean openForResult(Object host, String url, int requestCode) {
        return open(host, url, requestCode, 0);
    }

    public String encodeParams(Map<String, ?> params) {
        return buildQuery(params);
    }

    /** "a=1&b=x%20y": values URL-encoded, objects other than strings, numbers and booleans as JSON. */
    public static String buildQuery(Map<String, ?> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value == null) {
                continue;
            }
            String text = value instanceof String || value instanceof Number || value instanceof Boolean
                    || value instanceof Character || value instanceof Enum ? String.valueOf(value) : new Gson().toJson(value);
            if (query.length() > 0) {
                query.append('&');
            }
            try {
                query.append(entry.getKey()).append('=').append(URLEncoder.encode(text, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return query.toString();
    }

    /** Fills the @PathVariable and @RequestParam fields of an activity (from its intent) or fragment (from its arguments). */
    public void inject(Object target) {
        Bundle extras = null;
        if (target instanceof Activity) {
            Intent intent = ((Activity) target).getIntent();
            extras = intent == null ? null : intent.getExtras();
        } else if (target instanceof Fragment) {
            extras = ((Fragment) target).getArguments();
        } else if (target instanceof android.app.Fragment) {
            extras = ((android.app.Fragment) target).getArguments();
        }
        inject(extras, target);
    }

    public void inject(Bundle extras, Object target) {
        if (extras == null || target == null) {
            return;
        }
        for (Class<?> cls = target.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                List<String> names = new ArrayList<>();
                PathVariable pathVariable = field.getAnnotation(PathVariable.class);
                RequestParam requestParam = field.getAnnotation(RequestParam.class);
                if (pathVariable != null) {
                    names.add(pathVariable.value().isEmpty() ? field.getName() : pathVariable.value());
                } else if (requestParam != null) {
                    names.add(requestParam.value().isEmpty() ? field.getName() : requestParam.value());
                    for (String alternate : requestParam.alternate()) {
                        names.add(alternate);
                    }
                } else {
                    continue;
                }
                for (String name : names) {
                    if (extras.containsKey(name)) {
                        set(target, field, extras.get(name));
                        break;
                    }
                }
            }
        }
    }

    private static void set(Object target, Field field, Object value) {
        Class<?> type = field.getType();
        try {
            Object converted = convert(value, type, field.getGenericType());
            if (converted == null && type.isPrimitive()) {
                return;
            }
            field.setAccessible(true);
            field.set(target, converted);
        } catch (Exception e) {
            Log.w(TAG, "can't set " + field.getName() + " from " + value, e);
        }
    }

    private static Object convert(Object value, Class<?> type, java.lang.reflect.Type genericType) {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        String text = String.valueOf(value);
        if (type == int.class || type == Integer.class) {
            return Integer.valueOf(text.trim());
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(text.trim());
        } else if (type == boolean.class || type == Boolean.class) {
            return Boolean.valueOf(text.trim());
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(text.trim());
        } else if (type == float.class || type == Float.class) {
            return Float.valueOf(text.trim());
        } else if (type == short.class || type == Short.class) {
            return Short.valueOf(text.trim());
        } else if (type == String.class) {
            return text;
        }
        // the declared type, so that a List<Quiz> holds Quiz items
        return new Gson().fromJson(text, genericType);
    }

    /** A route that a link matched, with the extras it carries. */
    public static class Match {
        public final RouteInfo route;
        public final Bundle extras;
        final int literals;

        Match(RouteInfo route, Bundle extras, int literals) {
            this.route = route;
            this.extras = extras;
            this.literals = literals;
        }
    }
}
