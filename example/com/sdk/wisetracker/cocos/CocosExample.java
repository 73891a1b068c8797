package com.sdk.wisetracker.cocos;

import android.os.Bundle;

import com.android.installreferrer.api.ReferrerDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Plays the cocos engine's part: hands the application to CocosHelper.initialization, then makes each call of a calls
 * file (-Dcalls=FILE, else example/calls.txt; a line is the method's name and its arguments, tab-separated, and '#'
 * starts a comment line) through reflection, as the engine's Java bridge does. Run: mvn -B test -Dtest=CocosExample
 */
@RunWith(RobolectricTestRunner.class)
public class CocosExample {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        CocosHelper.initialization(RuntimeEnvironment.getApplication());

        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] words = line.split("\t", -1);
            System.out.println("> " + line);
            call(words[0], java.util.Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private static void call(String name, String[] texts) throws Exception {
        for (Method method : CocosHelper.class.getMethods()) {
            if (!method.getName().equals(name) || method.getParameterCount() != texts.length) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[texts.length];
            for (int i = 0; i < texts.length; i++) {
                args[i] = convert(types[i], texts[i]);
            }
            method.invoke(null, args);
            return;
        }
        throw new IllegalArgumentException("no CocosHelper method " + name + " with " + texts.length + " arguments");
    }

    private static Object convert(Class<?> type, String text) {
        if (type == int.class) {
            return Integer.parseInt(text);
        }
        if (type == long.class) {
            return Long.parseLong(text);
        }
        if (type == ReferrerDetails.class) {
            Bundle bundle = new Bundle();
            bundle.putString("install_referrer", text);
            return new ReferrerDetails(bundle);
        }
        return text;
    }
}
