/*
 * Hosts a tabbed ViewPager of product fragments above a bottom toolbar that shows the Carrinho
 * item count and total and opens ActListaCarrinho. setupViewPager adds three tabs, plus a fourth
 * when Global.meia is 1. The offscreen page limit is set from the same flag. Page callbacks
 * refresh the totals text and hide the toolbar and cart button while the tab titled "2 SABORES" is
 * selected.
 */
package com.quanevex.Delivery;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quanevex.Delivery.Adapters.ViewPagerAdapter;

public class Actprodutos extends AppCompatActivity implements View.OnClickListener,ViewPager.OnPageChangeListener  {

    public TabLayout tabLayout;
    public Toolbar toolbar;
    public Button BtnCar;
    public Toolbar toolbar2;
    public ViewPagerAdapter adapter;
    public ViewPager viewPager;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.produtos_conteiner);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        toolbar = findViewById(R.id.ToolBarBottom);
        BtnCar = findViewById(R.id.BtnCar);
        // The limit is at least the number of other pages (3 or 2), so the ViewPager keeps every
        // fragment alive while swiping.
        if(Global.meia == 1) {
            viewPager.setOffscreenPageLimit(5);
        }
        else
        {
            viewPager.setOffscreenPageLimit(4);
        }
        viewPager.addOnPageChangeListener(this);
        toolbar.setOnClickListener(this);
        BtnCar.setOnClickListener(this);
        // false selects the first tab without a scroll animation.
        viewPager.setCurrentItem(0,false);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean wasConsumed = false;

        if (item.getItemId() == android.R.id.home) {
            finish();
            wasConsumed = true;
        }

        else{

            wasConsumed = super.onOptionsItemSelected(item);
        }
        return wasConsumed;
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), false);
        // The first tab's title comes from Global.NomeCatego; tab order sets the positions that
        // onPageSelected checks.
        adapter.addFrag(new Fragmentprodutos(), Global.NomeCatego);
        adapter.addFrag(new FragmentPromo(), "PROMOÇÃO");
        adapter.addFrag(new Fragmentranking(), "MAIS VENDIDOS");
        if (Global.meia == 1) {
            adapter.addFrag(new FragmentMonte(), "2 SABORES");
        }
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called repeatedly during a swipe, so the totals refresh while pages move. For example, 3
        // items worth 25.5 show as "003 Itens R$ 25.50", using the default locale's decimal
        // separator.
        toolbar = findViewById(R.id.ToolBarBottom);
        toolbar2 = findViewById(R.id.ToolBarBottom2);
        TextView totalItens = toolbar.findViewById(R.id.Vtot);
        totalItens.setText(String.format("%03d", Carrinho.TotalItens()) + " Itens R$ " + String.format("%.2f", Carrinho.ValorTotal()));
    }

    @Override
    public void onPageSelected(int position) {
        toolbar = findViewById(R.id.ToolBarBottom);
        toolbar2 = findViewById(R.id.ToolBarBottom2);
        BtnCar = findViewById(R.id.BtnCar);
        final TextView totalItens = toolbar.findViewById(R.id.Vtot);
        totalItens.setText(String.format("%03d", Carrinho.TotalItens()) + " Itens R$ " + String.format("%.2f", Carrinho.ValorTotal()));
        // For positions 1 and 3 it takes the fragment from the adapter and calls onResume on it
        // directly, so that page reloads when selected.
        if ((position == 1) || (position == 3)) {
            Fragment fragment = adapter.getItem(position);
            fragment.onResume();


        }
        // Matches the tab by its title text rather than its position, because the "2 SABORES" tab
        // exists only when Global.meia is 1.
        if(tabLayout.getTabAt(position).getText().toString().equals("2 SABORES"))
        {
            toolbar.setVisibility(View.INVISIBLE);
            BtnCar.setVisibility(View.INVISIBLE);
        }
        else
        {
            toolbar.setVisibility(View.VISIBLE);
            BtnCar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Both the bottom toolbar and the cart button open ActListaCarrinho.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ToolBarBottom:
                Intent intentToolbar = new Intent(Actprodutos.this, ActListaCarrinho.class);
                startActivity(intentToolbar);
                break;
            case R.id.BtnCar:
                Intent i = new Intent(Actprodutos.this, ActListaCarrinho.class);
                startActivity(i);
                break;
            default:
                break;

        }
    }
}
