/*
 * GetBatchesModel cannot be instantiated and only holds BatchesModel, which copies a list of any
 * BatchBaseModel subtype, such as BatchList, into a list of its own.
 */
package co.valmera.app.data.model.batch.list;

import java.util.ArrayList;

import co.valmera.app.data.model.base.BatchBaseModel;

/**
 * A tutor's batches as a fee screen receives them: BatchesModel holds the list a batch picker
 * offers.
 */
public class GetBatchesModel {

    private GetBatchesModel() {
    }

    public static class BatchesModel {
        private final ArrayList<BatchBaseModel> batchesList;

        /**
         * A null list throws NullPointerException.
         */
        public BatchesModel(ArrayList<? extends BatchBaseModel> batches) {
            this.batchesList = new ArrayList<>(batches);
        }

        public ArrayList<BatchBaseModel> getBatchesList() {
            return batchesList;
        }
    }
}
