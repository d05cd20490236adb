// Stand-in for JIRA: texts from i18n/vacation-manager.properties, formatted with MessageFormat. Not the real API.
package com.atlassian.jira.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Properties;

import org.springframework.stereotype.Component;

@Component
public class I18nHelper {
    public static final String RESOURCE = "i18n/vacation-manager.properties";

    private final Properties texts = new Properties();

    public I18nHelper() {
        InputStream in = I18nHelper.class.getClassLoader().getResourceAsStream(RESOURCE);
        if (in != null) {
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                texts.load(reader);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** An unknown key gives the key itself. */
    public String getText(String key, Object... args) {
        String pattern = key == null ? null : texts.getProperty(key);
        if (pattern == null) {
            return key;
        }
        try {
            return new MessageFormat(pattern).format(args == null ? new Object[0] : args);
        } catch (IllegalArgumentException e) {
            return pattern;
        }
    }
}
