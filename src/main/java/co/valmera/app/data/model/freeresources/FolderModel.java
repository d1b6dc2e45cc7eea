package co.valmera.app.data.model.freeresources;

/**
 * One folder of study material.
 */
public class FolderModel {
}
