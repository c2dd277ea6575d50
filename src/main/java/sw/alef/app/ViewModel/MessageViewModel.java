/*
 * Exposes the user's messages as a paged list, plus a network-state LiveData. init() builds a
 * factory for the current token and feeds it to a LivePagedListBuilder that fetches on a
 * five-thread pool. clear() invalidates the live source and rebuilds the factory, list and
 * network-state LiveData with a freshly read token. onCleared() shuts the pool down.
 */
package sw.alef.app.ViewModel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sw.alef.app.DataSource.MessageDataSource;
import sw.alef.app.DataSource.MessageDataSourceFactory;
import sw.alef.app.libs.SharedHelper;
import sw.alef.app.models.Message;
import sw.alef.app.venders.NetworkState;

/**
 * Pages the signed-in user's Message items. An AndroidViewModel, so that init() can read the login
 * token with SharedHelper.isLogin(application) and hand it to the factory.
 */
public class MessageViewModel extends AndroidViewModel {
    MessageDataSourceFactory itemDataSourceFactory;
    public LiveData<PagedList<Message>> messagePagedList;
    private Executor executor;
    private LiveData<NetworkState> networkStateLiveData;

    public MessageViewModel(@NonNull Application application) {
        super(application);
        init();
    }

    private void init() {
        // Because of the null check, repeated clear() calls share one pool instead of each adding
        // five threads.
        if (executor == null) {
            executor = Executors.newFixedThreadPool(5);
        }
        // Read on every init(), so clear() picks up a login or logout.
        String token = SharedHelper.isLogin(getApplication());
        itemDataSourceFactory = new MessageDataSourceFactory(token);
        networkStateLiveData = Transformations.switchMap(itemDataSourceFactory.getMutableLiveData(), new Function<MessageDataSource, LiveData<NetworkState>>() {
            @Override
            public LiveData<NetworkState> apply(MessageDataSource input) {
                // The input is ignored. MessageDataSource's static getNetworkState() is returned,
                // so every source published by the factory maps to the same LiveData.
                return MessageDataSource.getNetworkState();
            }
        });
        // With placeholders off, the PagedList counts only loaded messages, and pages are sized by
        // MessageDataSource.PAGE_SIZE.
        PagedList.Config config = (new PagedList.Config.Builder())
                .setEnablePlaceholders(false)
                .setPageSize(MessageDataSource.PAGE_SIZE)
                .build();
        messagePagedList = (new LivePagedListBuilder<>(itemDataSourceFactory, config))
                .setFetchExecutor(executor)
                .build();
    }

    /**
     * Invalidates the current source and rebuilds, replacing messagePagedList, so observers must
     * fetch it again.
     */
    public void clear() {
        // getValue() is null until a source has been published, and the invalidation is then
        // skipped.
        MessageDataSource source = this.itemDataSourceFactory.messageLiveDataSource.getValue();
        if (source != null) {
            source.invalidate();
        }
        init();
    }

    public LiveData<NetworkState> getNetworkStateLiveData(){
        return networkStateLiveData;
    }

    @Override
    protected void onCleared() {
        // The cast holds since init() always sets executor to a fixed pool. shutdown() lets
        // running loads finish but takes no new ones.
        super.onCleared();
        ((ExecutorService) executor).shutdown();
    }
}
