/*
 * Shows the stored cart, has the server re-price it, and lets the user change quantities, delete
 * lines, pick member or non-member prices and go to checkout. init reads the cart from preferences
 * and sends it to checkCart, whose reply holds a member-priced list and a non-member-priced list.
 * setQuantityProducts copies the stored quantities onto the chosen list, and showList wraps that
 * list in a new adapter and calls showCost. The field products points at the shown list; the edit
 * and delete dialogs change it in place and write it back to preferences. showCost sets orderCost,
 * orderCostRokok and VERIFICATION_STATUS, which the checkout button reads later.
 */
package com.fenvitix.lidoexpress;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvitix.lidoexpress.adapter.CartAdapter;
import com.fenvitix.lidoexpress.entities.Cart;
import com.fenvitix.lidoexpress.entities.Product;
import com.fenvitix.lidoexpress.entities.PromoItem;
import com.fenvitix.lidoexpress.entities.QuantityPrice;
import com.fenvitix.lidoexpress.retrofit.AppClient;
import com.fenvitix.lidoexpress.retrofit.AppService;
import com.fenvitix.lidoexpress.retrofit.DCSSimpleCallback;
import com.fenvitix.lidoexpress.retrofit.response.CartResponse;
import com.fenvitix.lidoexpress.retrofit.response.ProductsResponse;
import com.fenvitix.lidoexpress.utils.NumberFormater;
import com.fenvitix.lidoexpress.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class CartActivity extends LidoBaseActivity implements CompoundButton.OnCheckedChangeListener {
  /**
   * Cart as last read from preferences; its quantities are the ones copied onto the server-priced
   * lists.
   */
  List<Product> productsOnPreference = new ArrayList<>();
  /**
   * The list the adapter currently shows; dialogs change it by position and store it back to
   * preferences.
   */
  List<Product> products = new ArrayList<>();
  /**
   * Filled only by a successful checkCart reply, with the same lines priced for members and for
   * non-members.
   */
  List<Product> productsMember = new ArrayList<>();
  List<Product> productsNonMember = new ArrayList<>();

  RecyclerView cartRecyclerView;
  RecyclerView.LayoutManager RecyclerViewLayoutManager;
  CartAdapter cartAdapter;
  TextView emptyTextView, orderCostTV;
  Button retryBut, shoppingBut, checkoutBut;
  LinearLayout errorLayout;
  /**
   * Written by showCost: the full total, including the verification price when it applies, and the
   * part of that total from category-3 lines.
   */
  int orderCost, orderCostRokok;
  CheckBox isMemberPriceCheckBox;
  ProgressDialog progressDialog;
  PreferenceUtil preferenceUtil;
  private static final String KEY_VERIFICATION_STATUS = "verification_status";
  /**
   * Written by showCost and passed to checkout as an extra under KEY_VERIFICATION_STATUS.
   */
  private boolean VERIFICATION_STATUS = false;
  TextView verifyNotesTextView;

  //edit quantity dialog
  int number;
  private EditText qty;
  private ImageView plus;
  private ImageView minus;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_cart);

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(R.string.title_activity_cart);

    progressDialog = new ProgressDialog(CartActivity.this);
    progressDialog.setCancelable(false);
    progressDialog.setMessage(getString(R.string.please_wait));

    cartRecyclerView = findViewById(R.id.cart_recyclerview);
    emptyTextView = findViewById(R.id.empty_cart_text_view);
    orderCostTV = findViewById(R.id.biaya_pesan);
    verifyNotesTextView = findViewById(R.id.verification_note);
    shoppingBut = findViewById(R.id.shop_button);
    checkoutBut = findViewById(R.id.checkout_button);
    retryBut = findViewById(R.id.button_retry);
    isMemberPriceCheckBox = findViewById(R.id.member_price_check_box);
    errorLayout = findViewById(R.id.layout_error);

    RecyclerViewLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    cartRecyclerView.setLayoutManager(RecyclerViewLayoutManager);

    preferenceUtil = new PreferenceUtil(this);

    // The note states the verification price taken from the stored settings; showCost decides
    // whether it is visible.
    verifyNotesTextView.setText(getResources().getString(R.string.verification_note) + " " +
            "Rp " + NumberFormater.numberFormat(String.valueOf(preferenceUtil.getSettings().getVerificationPrice())));

    // init starts an asynchronous server check, so the reply arrives after the listeners below are
    // attached.
    init();

    shoppingBut.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(new Intent(CartActivity.this, MainActivity.class));
      }
    });

    checkoutBut.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        if (preferenceUtil.isLoggedIn()) {
          int minOrder = new PreferenceUtil(CartActivity.this).getSettings().getMinOrder();

          // Category-3 lines are left out of the minimum-order test. Example: orderCost 60000 with
          // 20000 from category-3 lines and minOrder 30000 gives 40000, so checkout goes ahead.
          if ((orderCost - orderCostRokok) >= minOrder) {
            // The lines as priced here go on to the order summary.
            preferenceUtil.setCartToSharedPreferences(products);
            // When the verification price is in the total, the user confirms it in processDialog
            // before checkout opens.
            if (VERIFICATION_STATUS) {
              processDialog();
            } else {
              Intent checkoutIntent = new Intent(CartActivity.this, CheckoutProfileActivity.class);
              checkoutIntent.putExtra(KEY_VERIFICATION_STATUS, VERIFICATION_STATUS);
              startActivity(checkoutIntent);
            }
          } else {
            Toast.makeText(CartActivity.this, "Minimal order Rp." + NumberFormater.numberFormat(String.valueOf(minOrder)) + " untuk produk non-rokok", Toast.LENGTH_LONG).show();
          }
        } else {
          // Finishing the cart means pressing back from login does not return to this screen.
          startActivity(new Intent(CartActivity.this, LoginActivity.class));
          CartActivity.this.finish();
        }

      }
    });

    retryBut.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        init();
      }
    });

    // Because checkCart's reply comes later, its setChecked(true) call can still reach
    // onCheckedChanged through this listener.
    isMemberPriceCheckBox.setOnCheckedChangeListener(this);

  }

  private void init() {

    // Three cases: no stored cart shows the empty text, an empty stored list goes to showList's
    // empty state, and any lines are sent to the server for pricing.
    if (preferenceUtil.getCartFromSharedPreferences() == null) {
      emptyTextView.setVisibility(View.VISIBLE);
      cartRecyclerView.setVisibility(View.GONE);
      checkoutBut.setVisibility(View.GONE);
    } else {
      productsOnPreference = preferenceUtil.getCartFromSharedPreferences();
      if (productsOnPreference.size() > 0) {
        checkCart(productsOnPreference);
      } else {
        showList(productsOnPreference);
      }

    }
  }

  /**
   * products must point at whichever list is on screen, because the edit and delete dialogs index
   * into it by adapter position. The cart is read again from preferences, so the chosen list gets
   * the lines and quantities as the dialogs last stored them.
   */
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    productsOnPreference = preferenceUtil.getCartFromSharedPreferences();
    if (isChecked) {
      products = productsMember;
      // setQuantityProducts returns productsMember itself, trimmed and with stored quantities, so
      // products and the adapter hold the same list object.
      showList(setQuantityProducts(productsOnPreference, productsMember));
      if (cartAdapter != null) {
        cartAdapter.notifyDataSetChanged();
      }
    } else {
      products = productsNonMember;
      // Same as above for the non-member prices.
      showList(setQuantityProducts(productsOnPreference, productsNonMember));
      if (cartAdapter != null) {
        cartAdapter.notifyDataSetChanged();
      }
    }
  }

  /**
   * A non-empty list gets a fresh adapter whose edit and delete callbacks pass the adapter
   * position, and then its cost is shown; an empty list switches the screen to the empty state.
   */
  private void showList(final List<Product> productList) {
    if (productList.size() > 0) {
      // A retry that succeeds replaces the error layout with the list.
      errorLayout.setVisibility(View.GONE);
      cartRecyclerView.setVisibility(View.VISIBLE);
      checkoutBut.setVisibility(View.VISIBLE);

      cartAdapter = new CartAdapter(CartActivity.this, productList, new CartAdapter.OnItemClickListener() {
        @Override
        public void onDeleteItemClick(Product product, int pos) {
          deleteProductDialog(CartActivity.this, product, pos);
        }

        @Override
        public void onEditItemClick(Product product, int pos) {
          editProductDialog(CartActivity.this, product, pos);
        }
      });

      cartRecyclerView.setAdapter(cartAdapter);
      cartAdapter.notifyDataSetChanged();

      showCost(productList);

    } else {
      // showCost is not called on this path, so orderCost and VERIFICATION_STATUS keep their last
      // values while checkout is hidden.
      isMemberPriceCheckBox.setVisibility(View.GONE);
      emptyTextView.setVisibility(View.VISIBLE);
      cartRecyclerView.setVisibility(View.GONE);
      checkoutBut.setVisibility(View.GONE);
      verifyNotesTextView.setVisibility(View.GONE);
    }
  }

  /**
   * Recomputes both totals from productList, then adds the verification price when the
   * member-price box is checked for a guest or for a logged-in customer with status 0.
   */
  private void showCost(List<Product> productList) {

    orderCost = priceCounter(productList);
    orderCostRokok = priceCounterRokok(productList);

    // For a logged-in customer whose status is not 0, VERIFICATION_STATUS and the note are left as
    // they were.
    if (preferenceUtil.isLoggedIn()) {
      if (preferenceUtil.getCustomer().getStatus() == 0) {
        if (isMemberPriceCheckBox.isChecked()) {
          VERIFICATION_STATUS = true;

          // Example: lines totalling 45000 with a verification price of 5000 show Rp 50000.
          orderCost += preferenceUtil.getSettings().getVerificationPrice();
          verifyNotesTextView.setVisibility(View.VISIBLE);
        } else {
          verifyNotesTextView.setVisibility(View.GONE);
          VERIFICATION_STATUS = false;
        }
      }
    } else {
      if (isMemberPriceCheckBox.isChecked()) {
        VERIFICATION_STATUS = true;
        orderCost += preferenceUtil.getSettings().getVerificationPrice();
        verifyNotesTextView.setVisibility(View.VISIBLE);
      } else {
        verifyNotesTextView.setVisibility(View.GONE);
        VERIFICATION_STATUS = false;
      }
    }

    orderCostTV.setText("Rp " + NumberFormater.numberFormat(String.valueOf(orderCost)));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Sends the stored lines to the server; the progress dialog blocks the screen until the reply
   * arrives.
   */
  private void checkCart(List<Product> productsCheck) {

    progressDialog.show();

    Cart cart = new Cart();
    cart.setItemsCart(productsCheck);

    AppService appService = AppClient.getClient(this).create(AppService.class);
    Call<CartResponse> checkCartCall = appService.checkCart(cart);
    checkCartCall.enqueue(new DCSSimpleCallback<CartResponse>(this, progressDialog) {
      @Override
      public void onSuccess(CartResponse response) {
        progressDialog.dismiss();
        if (response.isSuccess()) {
          Cart cart = response.getCart();
          productsNonMember = cart.getPromoListNonMember();
          productsMember = cart.getPromoListMember();
          // products starts on the member list to match the checkbox, which is checked for
          // status-0 customers.
          products = productsMember;

          if (preferenceUtil.getCustomer().getStatus() == 0) {
            isMemberPriceCheckBox.setVisibility(View.VISIBLE);
            // If the box was unchecked, this fires onCheckedChanged, which already shows the
            // member list; the call below shows it again over the same list.
            isMemberPriceCheckBox.setChecked(true);
          }

          showList(setQuantityProducts(productsOnPreference, productsMember));

        } else {
          // On an unsuccessful reply only the message appears; the views stay as they were.
          Toast.makeText(CartActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onFailure(Call<CartResponse> call, Throwable t) {
        progressDialog.hide();
        AppClient.showToastFailure(CartActivity.this, call, t, progressDialog);
        // The error layout holds the retry button, whose click runs init again.
        errorLayout.setVisibility(View.VISIBLE);
        cartRecyclerView.setVisibility(View.GONE);
        checkoutBut.setVisibility(View.GONE);
      }
    });

  }

  private void getProductsByIds(String productId) {
    progressDialog.show();

    AppService appService = AppClient.getClient(this).create(AppService.class);
    Call<ProductsResponse> getProductsByIdsCall = appService.getProductsByIds(productId);
    getProductsByIdsCall.enqueue(new DCSSimpleCallback<ProductsResponse>(this, progressDialog) {
      @Override
      public void onSuccess(ProductsResponse response) {
        progressDialog.dismiss();
        if (response.isSuccess()) {
          products = response.getProductList();
          showList(setQuantityProducts(productsOnPreference, products));

        } else {
          Toast.makeText(CartActivity.this, response.getMessage(), Toast.LENGTH_SHORT).show();
        }
      }

      @Override
      public void onFailure(Call<ProductsResponse> call, Throwable t) {
        progressDialog.hide();
        AppClient.showToastFailure(CartActivity.this, call, t, progressDialog);
        errorLayout.setVisibility(View.VISIBLE);
        cartRecyclerView.setVisibility(View.GONE);
        checkoutBut.setVisibility(View.GONE);
      }
    });
  }

  private String getIdProduct(List<Product> products) {
    String productId = "";
    for (int i = 0; i < products.size(); i++) {
      productId = productId + products.get(i).getId() + ",";
    }
    return productId;
  }

  /**
   * Mutates newProducts in place, copying each stored quantity onto the entry with the same id.
   * Entries with no match are no longer stored, so they are removed. The cost is O(old × new).
   */
  private List<Product> setQuantityProducts(List<Product> oldProducts, List<Product> newProducts) {
    // Walks backwards so remove(j) only shifts entries already visited. When several stored lines
    // share an id, the last one's quantity wins, since the inner loop keeps overwriting.
    for (int j = newProducts.size() - 1; j >= 0; j--) {
      boolean stored = false;
      for (int i = 0; i < oldProducts.size(); i++) {
        if (oldProducts.get(i).getId() == newProducts.get(j).getId()) {
          newProducts.get(j).setQuantity(oldProducts.get(i).getQuantity());
          stored = true;
        }
      }
      if (!stored) {
        newProducts.remove(j);
      }
    }
    return newProducts;
  }

  /**
   * Opens a dialog with plus and minus buttons and an editable quantity; confirming stores the new
   * quantity on products at pos and re-prices.
   */
  private void editProductDialog(Context context, Product product, final int pos) {
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);


    //inflating layout for editting
    LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
    View rootView = layoutInflater.inflate(R.layout.edit_cart_layout, null);

    plus = rootView.findViewById(R.id.plus_image_view);
    minus = rootView.findViewById(R.id.minus_image_view);
    qty = rootView.findViewById(R.id.qty_text_view);

    // Starts from the product's current quantity, e.g. 3; pressing plus twice gives 5.
    number = product.getQuantity();
    qty.setText(number + "");

    plus.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        number = number + 1;
        qty.setText(number + "");

      }
    });
    minus.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The buttons never take the quantity below 1, and neither does a typed value.
        if (number > 1) {
          number = number - 1;
          qty.setText(number + "");
        }
      }
    });

    alertDialogBuilder.setTitle(R.string.dialog_edit_cart);
    alertDialogBuilder.setView(rootView);
    // The positive button carries the no label and only closes; the negative button below carries
    // the yes label and saves.
    alertDialogBuilder.setPositiveButton(R.string.dialog_delete_cart_no,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
              }
            });

    alertDialogBuilder.setNegativeButton(R.string.dialog_delete_cart_yes,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                try {
                  // If the text does not parse, the last value set by plus or minus is kept. A
                  // typed value below 1 counts as 1, the least the buttons allow.
                  number = Math.max(1, Integer.parseInt(qty.getText().toString()));
                } catch (Exception e) {
                  e.printStackTrace();
                }
                // pos is the adapter position, and it indexes products because the adapter was
                // built on that same list.
                products.get(pos).setQuantity(number);
                cartAdapter.notifyDataSetChanged();
                // Stored first, so anything that reads the cart from preferences next sees the new
                // quantity.
                preferenceUtil.setCartToSharedPreferences(products);

                // A promo line's cost depends on server data, so the activity is recreated, which
                // runs init and checkCart again; any other line is re-priced locally.
                if (!products.get(pos).isPromo()) {
                  showCost(products);
                } else {
                  recreate();
                }

              }
            });
    alertDialogBuilder.create();
    alertDialogBuilder.show();
  }

  /**
   * Asks for confirmation, then removes the line at the adapter position from products and stores
   * the shorter list.
   */
  private void deleteProductDialog(Context context, Product product, final int pos) {
    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
    alertDialogBuilder.setTitle(R.string.dialog_delete_cart);
    alertDialogBuilder.setPositiveButton(R.string.dialog_delete_cart_no,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
              }
            });

    alertDialogBuilder.setNegativeButton(R.string.dialog_delete_cart_yes,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                // The adapter holds this same list, so notifying after the removal updates the
                // rows before showList builds a new adapter.
                products.remove(pos);
                cartAdapter.notifyDataSetChanged();
                preferenceUtil.setCartToSharedPreferences(products);
                // When the last line is removed, showList switches to the empty state.
                showList(products);
                showCost(products);
              }
            });
    alertDialogBuilder.create();
    alertDialogBuilder.show();
  }

  /**
   * Sums the cost of all lines. Each non-promo line is priced per unit by its quantity tiers and
   * multiplied by its quantity; each promo line adds its items' prices instead.
   */
  static int priceCounter(List<Product> products) {
    int costValue = 0;

    for (int i = 0; i < products.size(); i++) {
      int price_value = 0;
      Product product = products.get(i);
      if (!product.isPromo()) {
        // A quantity-price value of 0 means the line has no tiers, and the discount price is the
        // unit price.
        if (product.getQuantityPrice() == 0) {
          price_value = product.getDiscountPrice();
        } else {
          List<QuantityPrice> quantityPrices = product.getProductQuantityPrice();
          boolean terpakai = false;
          // The tiers are read in list order until the first one the quantity does not reach.
          // Example: tiers (5, 900) and (10, 800) with a base price of 1000 give 1000 for a
          // quantity of 3, 900 for 7 and 800 for 12.
          for (int j = 0; j < quantityPrices.size(); j++) {
            QuantityPrice quantityPrice = quantityPrices.get(j);
            if (terpakai == false) {
              if (product.getQuantity() >= quantityPrice.getQuantity()) {
                price_value = quantityPrice.getPrice();
              } else {
                // Falling short of the first tier means the base price applies.
                if (j == 0) {
                  price_value = product.getPrice();
                } else {
                  QuantityPrice quantityPriceBefore = quantityPrices.get(j - 1);
                  price_value = quantityPriceBefore.getPrice();
                }
                terpakai = true;
              }
            }
          }
        }
        // Both values are int, so the running total is plain int arithmetic.
        costValue = costValue + (price_value * product.getQuantity());
      } else {
        //biaya promo
        for (int j = 0; j < products.get(i).getPromoItem().size(); j++) {
          PromoItem promoItem = products.get(i).getPromoItem().get(j);
          costValue = costValue + (promoItem.getPrice() * promoItem.getProduct().getQuantity());
        }
      }

      Log.v("price_on_cart", String.valueOf(costValue));
    }
    return costValue;
  }

  /**
   * Uses the same pricing as priceCounter but counts only lines whose category id is 3, including
   * promo lines in that category.
   */
  private int priceCounterRokok(List<Product> products) {
    int costValue = 0;

    for (int i = 0; i < products.size(); i++) {
      int price_value = 0;
      Product product = products.get(i);
      if (product.getCategoryId() == 3) {
        if (!product.isPromo()) {
          if (product.getQuantityPrice() == 0) {
            price_value = product.getDiscountPrice();
          } else {
            List<QuantityPrice> quantityPrices = product.getProductQuantityPrice();
            boolean terpakai = false;
            for (int j = 0; j < quantityPrices.size(); j++) {
              QuantityPrice quantityPrice = quantityPrices.get(j);
              if (terpakai == false) {
                if (product.getQuantity() >= quantityPrice.getQuantity()) {
                  price_value = quantityPrice.getPrice();
                } else {
                  if (j == 0) {
                    price_value = product.getPrice();
                  } else {
                    QuantityPrice quantityPriceBefore = quantityPrices.get(j - 1);
                    price_value = quantityPriceBefore.getPrice();
                  }
                  terpakai = true;
                }
              }
            }
          }
          costValue = costValue + (price_value * product.getQuantity());
        } else {
          //biaya promo
          for (int j = 0; j < products.get(i).getPromoItem().size(); j++) {
            PromoItem promoItem = products.get(i).getPromoItem().get(j);
            costValue = costValue + (promoItem.getPrice() * promoItem.getProduct().getQuantity());
          }
        }

        Log.v("price_on_cart", String.valueOf(costValue));
      }
    }
    return costValue;
  }

  /**
   * Asks the user to accept the verification cost. Confirming opens checkout with
   * VERIFICATION_STATUS, which is true whenever this dialog is shown.
   */
  private void processDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(CartActivity.this);
    builder.setTitle(getString(R.string.verification_cost));
    builder.setMessage(getString(R.string.verification_cost_reminder));
    builder.setPositiveButton(getString(R.string.dialog_delete_cart_yes), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        Intent checkoutIntent = new Intent(CartActivity.this, CheckoutProfileActivity.class);
        checkoutIntent.putExtra(KEY_VERIFICATION_STATUS, VERIFICATION_STATUS);
        startActivity(checkoutIntent);
      }
    });
    // Cancelling only closes the dialog and leaves the cart screen as it is.
    builder.setNegativeButton(R.string.dialog_delete_cart_no, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
      }
    });
    builder.show();
  }
}
