/*
 * Holds one HistoryDataSource, created with the model and living as long as the model does.
 */
package app.history2;

import androidx.lifecycle.ViewModel;

/**
 * The history screen's model: the day groups of the history list, kept across configuration changes.
 */
public final class HistoryViewModel extends ViewModel
{
    public final HistoryDataSource historyItems = new HistoryDataSource();
}
