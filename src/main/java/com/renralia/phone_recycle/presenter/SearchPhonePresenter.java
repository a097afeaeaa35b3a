package com.renralia.phone_recycle.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.libapi.recycle.RecycleApi;
import com.libapi.recycle.bean.EvaluateOption;
import com.libapi.recycle.modelreflact.ProductListBean;
import com.libapi.recycle.modelreflact.TypeBrandModel;
import com.renralia.phone_recycle.R;
import com.renralia.phone_recycle.db.RecycleCartDataBean;
import com.renralia.phone_recycle.db.RecycleDb;
import com.renralia.phone_recycle.db.SearchHistoryDbBean;
import com.renralia.phone_recycle.utils.ToastUtils;
import com.renralia.phone_recycle.view.SearchPhoneView;
import com.renralia.recycle.router.ActionRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * The browse tab's data: the device classes with their brands and the models of a brand, page by
 * page, from the service; the search history and the cart from recycle.db; the evaluation of a model.
 */
public class SearchPhonePresenter {
    static final int PAGE_SIZE = 10;

    private final Context context;
    private final SearchPhoneView view;
    private final Handler main = new Handler(Looper.getMainLooper());

    /** The last page of products shown, and whether the service may have more; a new list drops late pages. */
    private int page;
    private boolean hasMore;
    private boolean loadingMore;
    private int generation;

    public SearchPhonePresenter(Context context, SearchPhoneView view) {
        this.context = context;
        this.view = view;
    }

    /** The classes with their brands; customName comes back with them to pick the tab. */
    public void loadTypeBrands(final String customName) {
        view.setLoading(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<TypeBrandModel> found = null;
                try {
                    found = RecycleApi.getInstance().getTypeBrands();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final List<TypeBrandModel> brands = found;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setLoading(false);
                        view.showBrands(brands, customName);
                    }
                });
            }
        }).start();
    }

    /** The first page of the brand's models in the class. */
    public void loadProducts(String classId, String brandId) {
        final int request = ++generation;
        page = 0;
        hasMore = true;
        loadingMore = false;
        loadPage(request, classId, brandId, 1);
    }

    /** The next page of the same list, unless one is on its way or the last came back short. */
    public void loadMoreProducts(String classId, String brandId) {
        if (loadingMore || !hasMore || page == 0) {
            return;
        }
        loadingMore = true;
        loadPage(generation, classId, brandId, page + 1);
    }

    private void loadPage(final int request, final String classId, final String brandId, final int pageNo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ProductListBean> found = null;
                try {
                    found = RecycleApi.getInstance().getProducts(classId, brandId, pageNo, PAGE_SIZE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final List<ProductListBean> products = found;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request != generation) {
                            return;
                        }
                        loadingMore = false;
                        if (products == null) {
                            view.showNetworkError();
                            return;
                        }
                        page = pageNo;
                        hasMore = products.size() == PAGE_SIZE;
                        if (pageNo == 1) {
                            view.showProducts(products);
                        } else if (!products.isEmpty()) {
                            view.appendProducts(products);
                        }
                    }
                });
            }
        }).start();
    }

    /** Fetches the evaluation form of the model and opens its option pages. */
    public void loadEvaluateOptions(final ProductListBean product, boolean isLaptop) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                EvaluateOption found = null;
                try {
                    found = RecycleApi.getInstance().getEvaluateOption(product.getId());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final EvaluateOption option = found;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        view.hideProgressDialog();
                        if (option != null) {
                            ActionRouter.startReEvaluate(context, option, product.getName());
                        } else {
                            ToastUtils.show(context, R.string.get_evaluate_option_failed);
                        }
                    }
                });
            }
        }).start();
    }

    /** The searched words, the latest first. */
    public void loadSearchHistory() {
        HomePresenter.loadSearchHistory(main, new HomePresenter.HistoryCallback() {
            @Override
            public void onHistory(List<SearchHistoryDbBean> history) {
                view.showSearchHistory(history);
            }
        });
    }

    /** The rows of the recycle cart. */
    public void loadRecycleCart() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<RecycleCartDataBean> found = null;
                try {
                    found = RecycleDb.getDbManager().findAll(RecycleCartDataBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final List<RecycleCartDataBean> cart = found != null ? found : new ArrayList<RecycleCartDataBean>();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        view.updateRecycleCartCount(cart);
                    }
                });
            }
        }).start();
    }
}
