// Stand-in for the Facebook graph service: the local user, friends and places of graph.txt; posts kept in memory.
package com.facebook;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class LocalGraph {
	private static final List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();

	private LocalGraph() {
	}

	// the records of one kind (me, friend, place) of graph.txt: kind, then property=value pairs, tab-separated
	public static <T extends GraphObject> List<T> list(String kind, Class<T> type) {
		List<T> records = new ArrayList<T>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					LocalGraph.class.getResourceAsStream("graph.txt"), "UTF-8"));
			try {
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					String[] fields = line.split("\t");
					if (!fields[0].equals(kind))
						continue;
					Map<String, Object> properties = new HashMap<String, Object>();
					for (int i = 1; i < fields.length; i++) {
						int split = fields[i].indexOf('=');
						properties.put(fields[i].substring(0, split), fields[i].substring(split + 1));
					}
					records.add(object(properties, type));
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			throw new FacebookException(e.toString());
		}
		return records;
	}

	public static GraphUser me() {
		return list("me", GraphUser.class).get(0);
	}

	// keeps a post of the local user and answers its id
	static String post(String field, Object value) {
		Map<String, Object> post = new HashMap<String, Object>();
		post.put("from", me().getProperty("id"));
		post.put(field, value);
		posts.add(post);
		return post.get("from") + "_" + posts.size();
	}

	// a graph object over the properties; a getter such as getUserName reads user_name
	static <T extends GraphObject> T object(final Map<String, Object> properties, Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						String name = method.getName();
						if (method.getDeclaringClass() == Object.class)
							return method.invoke(properties, args);
						if (name.equals("cast"))
							return object(properties, (Class<? extends GraphObject>) args[0]);
						if (name.equals("getProperty"))
							return properties.get(args[0]);
						return properties.get(name.substring(3).replaceAll("([a-z])([A-Z])", "$1_$2")
								.toLowerCase(Locale.ROOT));
					}
				}));
	}
}
