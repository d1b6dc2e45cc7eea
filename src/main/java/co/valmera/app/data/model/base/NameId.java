package co.valmera.app.data.model.base;

/**
 * An id with its display name (tags, categories).
 */
public class NameId {
}
