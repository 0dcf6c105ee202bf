/*
 * Recalculates a sale for one client action. It converts the sale into an MPBasket, lets the
 * basket engine apply the action, and converts the result back onto the sale. Before conversion it
 * patches newly added product lines targeted by a price or amount change. For quick checkout on a
 * sale with no lines, it first adds one line carrying the whole amount. An instance holds only the
 * engine passed to its constructor and keeps no per-sale state.
 */
package com.hd123.dpos.local.controller.sale;

import com.hd123.dpos.local.controller.commons.BUcn;
import com.hd123.dpos.local.controller.commons.DposException;
import com.hd123.dpos.local.controller.engine.BasketMPEngineImpl;
import com.hd123.dpos.local.controller.engine.BasketUtil;
import com.hd123.dpos.local.controller.engine.MPBasket;
import com.hd123.dpos.local.controller.engine.UseCouponFavCause;
import com.hd123.dpos.local.controller.engine.UseQfCouponFavCause;
import com.hd123.dpos.local.controller.sale.BSale.SaleProviderMethod;
import com.hd123.dpos.local.entity.ShopSku;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.UUID;

import org.apache.commons.collections.CollectionUtils;

public class SaleRefresh {

    private BasketMPEngineImpl basketMPEngine;

    public SaleRefresh(BasketMPEngineImpl basketMPEngine) {
        this.basketMPEngine = basketMPEngine;
    }

    private BasketMPEngineImpl getBasketMPEngine() {
        return basketMPEngine;
    }

    /**
     * The order matters: line patches and the quick-checkout line must be on the sale before it is
     * converted to a basket, and the tenant is set on the basket before the engine sees it.
     */
    public BSale refreshSale(BSale bSale,String tenant, String shop, SaleProviderMethod method, String srcId, BigDecimal amount)
            throws IllegalArgumentException, DposException {
        bSale = matchNewProduct(bSale, method, srcId, amount);
        bSale.setShop(shop);
        // Quick checkout adds its line only when the sale has no lines; a sale that already has
        // lines goes to the engine unchanged.
        if (method == SaleProviderMethod.QUICK_CHECK_OUT && CollectionUtils.isEmpty(bSale.getLines())) {
            buildQuickCheckout(bSale);
        }
        if (method == SaleProviderMethod.REFRESH) {
            bSale = mergeSale(bSale);
        }
        MPBasket mpBasket = new BSaleToMPBasket().convert(bSale);
        mpBasket.setTenant(tenant);
        bSale = getBSale(bSale, method, srcId, amount, mpBasket);
        return bSale;
    }

    /**
     * Passes the original sale along with the engine result so MPBasketToBSale can map the basket
     * back onto it.
     */
    private BSale getBSale(BSale bSale, SaleProviderMethod method, String srcId, BigDecimal amount,
                           MPBasket mpBasket) throws IllegalArgumentException, DposException {
        MPBasket retBasket = callMethod(bSale, method, srcId, amount, mpBasket);
        return new MPBasketToBSale().convert(bSale, retBasket);
    }

    /**
     * Maps each action to one engine call; srcId is used only by the three line-level actions, and
     * amount by those plus discount and received amount.
     */
    private MPBasket callMethod(BSale bSale, SaleProviderMethod method, String srcId, BigDecimal amount, MPBasket mpBasket)
            throws IllegalArgumentException, DposException {
        switch (method) {
            case REFRESH:
                return refresh(mpBasket);
            case CHANGE_LINE_PRICE:
                return getBasketMPEngine().setLinePrice(mpBasket, srcId, amount);
            case CHANGE_LINE_QUANTITY:
                return getBasketMPEngine().setLineQuantity(mpBasket, srcId, amount);
            case CHANGE_LINE_AMOUNT:
                return getBasketMPEngine().setLineAmount(mpBasket, srcId, amount);
            case DISCOUNT:
                return getBasketMPEngine().setDiscount(mpBasket, amount);
            case CHANGE_RCV_AMOUNT:
                return getBasketMPEngine().setRcvAmount(mpBasket, amount);
            // The FEN variants pass 1 and the JIAO variants pass 0 to the engine.
            case ERASEODD_FEN:
                return getBasketMPEngine().eraseOdd(mpBasket, 1);
            case ERASEODD_JIAO:
                return getBasketMPEngine().eraseOdd(mpBasket, 0);
            // Coupon actions are not handled here and always end the request with a DposException.
            case ADD_COUPON:
                throw new DposException("新增券异常");
            case REMOVE_COUPON:
                throw new DposException("移除券异常");
            case INCREASED_ODD_FEN:
                return getBasketMPEngine().increasedOdd(mpBasket, 1);
            case INCREASED_ODD_JIAO:
                return getBasketMPEngine().increasedOdd(mpBasket, 0);
            // Any action without its own case, such as QUICK_CHECK_OUT, gets a full refresh.
            default:
                return refresh(mpBasket);
        }
    }

    private static BSale mergeSale(BSale bSale) {

        return bSale;
    }

    /**
     * Clears the basket's coupon-caused discounts of both coupon cause types before the engine
     * recomputes, so the refresh starts without them.
     */
    private MPBasket refresh(MPBasket mpBasket) {
        BasketUtil.resetBasketFav(mpBasket, UseCouponFavCause.CAUSE_TYPE, UseQfCouponFavCause.CAUSE_TYPE);
        return getBasketMPEngine().refresh(mpBasket);
    }

    /**
     * Only lines flagged as new SKUs with an id equal to srcId are patched, and price and sale
     * price are set together; if no line matches, the sale is left as it is.
     */
    private BSale matchNewProduct(BSale bSale, SaleProviderMethod method, String srcId, BigDecimal amount) {
        switch (method) {
            case CHANGE_LINE_PRICE:
                BSaleLine linePrice = getLineByNewProduce(bSale, srcId);
                if (null != linePrice) {
                    linePrice.setPrice(amount);
                    linePrice.setSalePrice(amount);
                }
                break;
            case CHANGE_LINE_AMOUNT:
                BSaleLine amountLine = getLineByNewProduce(bSale, srcId);
                if (null != amountLine) {
                    // Derives the unit price from the target amount, to 2 places, half-up: amount
                    // 10 over qty 3 gives 3.33, so 3 × 3.33 = 9.99. A zero quantity makes divide
                    // throw ArithmeticException.
                    BigDecimal price = amount.divide(amountLine.getQty(), 2, RoundingMode.HALF_UP);
                    amountLine.setPrice(price);
                    amountLine.setSalePrice(price);
                }
                break;
            default:
                break;
        }
        return bSale;
    }

    /**
     * Returns the first matching line, or null when lines are empty or none match.
     */
    private BSaleLine getLineByNewProduce(BSale bSale, String srcId) {
        if (CollectionUtils.isNotEmpty(bSale.getLines())) {
            for (BSaleLine bSaleLine : bSale.getLines()) {
                if (bSaleLine.getId().equals(srcId) && bSaleLine.isNewSku()) {
                    return bSaleLine;
                }
            }
        }
        return null;
    }

    private void buildQuickCheckout(BSale bSale) {
        BSaleLine line = new BSaleLine();
        line.setId(UUID.randomUUID().toString());
        line.setLine(1);
        line.setSalePrice(bSale.getAmount());
        line.setPrice(bSale.getAmount());
        line.setAmount(bSale.getAmount());
        line.setQty(BigDecimal.ONE);
        BUcn bUcn = new BUcn();
        // The SKU id, name and unit all come from the shop's fast-settle SKU.
        bUcn.setId(ShopSku.getFastSettleShopsku().getUuid());
        bUcn.setName(ShopSku.getFastSettleShopsku().getName());
        line.setSkuMunit(ShopSku.getFastSettleShopsku().getMunit());
        line.setSku(bUcn);
        bSale.getLines().add(line);
    }
}
