/*
 * Writes and reads single values in a named private SharedPreferences file, choosing the typed put
 * or get from the value's runtime type. putPreference and commitPreference build the same one-key
 * editor and differ only in how it is saved: asynchronously through apply, or synchronously
 * through commit with its success result. Both go through the committer that
 * EditorCommitter.getInstance returns.
 */
package com.u2020.sdk.logging.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class PreferencesUtil {

    public static void putPreference(Context context, String name, String key, Object value) {
        SharedPreferences.Editor editor = createEditor(context, name, key, value);
        EditorCommitter.getInstance().apply(editor);
    }

    public static boolean commitPreference(Context context, String name, String key, Object value) {
        SharedPreferences.Editor editor = createEditor(context, name, key, value);
        // Blocks until the write finishes and returns commit's success flag, unlike putPreference,
        // which returns immediately.
        return EditorCommitter.getInstance().commit(editor);
    }

    @NonNull
	private static SharedPreferences.Editor createEditor(Context context, String name, String key, Object object) {
		SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit();

		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			// Any other type, such as Double, is stored as its toString text; a null value calls
			// putString with null, which the platform treats as removing the key.
			editor.putString(key, object == null ? null : object.toString());
		}
		return editor;
	}

    public static Object getPreference(Context context, String name, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // The default's runtime type picks the getter, so a null or unsupported default returns
        // null rather than the stored value; reading a key stored under another type throws
        // ClassCastException.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        }
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        }
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        }
        if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        }
        if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }

        return null;
    }

	private static final class EditorCommitter {
		private final EditorWriter writer;

		/**
		 * create() supplies the committer that getInstance returns through INSTANCE.get().
		 */
		private static Lazy<EditorCommitter> INSTANCE = new Lazy<EditorCommitter>() {

			@Override
			protected EditorCommitter create() {
				return new EditorCommitter();
			}
		};

		public static EditorCommitter getInstance() {
			return INSTANCE.get();
		}

		private EditorCommitter() {
			writer = new EditorWriter();
		}

		public void apply(@NonNull SharedPreferences.Editor editor) {
			writer.apply(editor);
		}

		public boolean commit(@NonNull SharedPreferences.Editor editor) {
			return writer.commit(editor);
		}

		private static class EditorWriter {
			EditorWriter() {
			}

			public void apply(@NonNull SharedPreferences.Editor editor) {
				try {
					editor.apply();
				} catch (AbstractMethodError unused) {
					// The Editor implementation has no apply method.
					editor.commit();
				}
			}

			public boolean commit(@NonNull SharedPreferences.Editor editor) {
				return editor.commit();
			}
		}
	}
}
