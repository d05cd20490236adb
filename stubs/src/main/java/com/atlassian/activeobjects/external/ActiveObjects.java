// Stand-in for JIRA: ActiveObjects handed on to the served ActiveObjects EntityManager over an in-memory H2 database.
package com.atlassian.activeobjects.external;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import net.java.ao.DBParam;
import net.java.ao.EntityManager;
import net.java.ao.Query;
import net.java.ao.RawEntity;
import net.java.ao.builder.EntityManagerBuilder;
import net.java.ao.schema.Case;
import net.java.ao.schema.TableAnnotationTableNameConverter;
import net.java.ao.schema.UnderscoreFieldNameConverter;
import net.java.ao.schema.UnderscoreTableNameConverter;

import org.springframework.beans.factory.DisposableBean;
import org.springframework.stereotype.Component;
import org.w3c.dom.NodeList;

/**
 * Each instance opens a fresh in-memory database and migrates the entities that the plug-in's
 * descriptor lists in its {@code <ao>} module.
 */
@Component
public class ActiveObjects implements DisposableBean {
    /**
     * The counter gives each instance its own named in-memory H2 database, while the real
     * ActiveObjects works on the host product's database.
     */
    private static final AtomicInteger DATABASES = new AtomicInteger();
    private final EntityManager entityManager;

    public ActiveObjects() {
        entityManager = EntityManagerBuilder
                .url("jdbc:h2:mem:ao" + DATABASES.incrementAndGet() + ";DB_CLOSE_DELAY=-1")
                .username("sa").password("").auto()
                .fieldNameConverter(new UnderscoreFieldNameConverter(Case.UPPER))
                .tableNameConverter(new TableAnnotationTableNameConverter(new UnderscoreTableNameConverter(Case.UPPER)))
                .build();
        try {
            entityManager.migrate(descriptorEntities());
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends RawEntity<?>>[] descriptorEntities() {
        List<Class<?>> entities = new ArrayList<>();
        try (InputStream in = ActiveObjects.class.getClassLoader().getResourceAsStream("atlassian-plugin.xml")) {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
                    .getElementsByTagName("entity");
            for (int i = 0; i < nodes.getLength(); i++) {
                entities.add(Class.forName(nodes.item(i).getTextContent().trim()));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the <ao> module of atlassian-plugin.xml", e);
        }
        return entities.toArray(new Class[0]);
    }

    /**
     * An SQLException from these calls comes out as an IllegalStateException, whereas the real
     * ActiveObjects reports it as an ActiveObjectsSqlException.
     */
    public <T extends RawEntity<K>, K> T create(Class<T> type, DBParam... params) {
        try {
            return entityManager.create(type, params);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T extends RawEntity<K>, K> T get(Class<T> type, K key) {
        try {
            return entityManager.get(type, key);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T extends RawEntity<K>, K> T[] find(Class<T> type) {
        try {
            return entityManager.find(type);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T extends RawEntity<K>, K> T[] find(Class<T> type, Query query) {
        try {
            return entityManager.find(type, query);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void delete(RawEntity<?>... entities) {
        try {
            entityManager.delete(entities);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public void flushAll() {
        entityManager.flushAll();
    }

    @Override
    public void destroy() {
        entityManager.getProvider().dispose();
    }
}
