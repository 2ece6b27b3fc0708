/*
 * Keeps a single process-wide pair of parallel lists, item texts and their integer ids, where
 * index i of one matches index i of the other. Adding, removing and clearing change both lists
 * together so they stay aligned. Text updates and removals find an entry by id. Only getInstance
 * is synchronized.
 */
package br.com.alnerel.comanda_bar_cliente;

import java.util.ArrayList;
import java.util.List;

public class ArrayListSingleton {
	private final List<String> itens;
	private final List<Integer> idsItens;
	private static ArrayListSingleton instance = null;
	
	private ArrayListSingleton() {
		itens = new ArrayList<>();
		idsItens = new ArrayList<>();
	}
	
	public static synchronized ArrayListSingleton getInstance() {
		if (instance == null) {
			instance = new ArrayListSingleton();
		}
		return instance;
	}
	
	public void adicionarItem(String item, int id) {
		itens.add(item);
		idsItens.add(id);
	}
	
	public String[] getStringItens() {
		return itens.toArray(new String[0]);
	}
	
	public int[] getIdsItens() {
		return converterListaParaArray(idsItens);
	}
	
	public void setItemText(int id, String item) {
		// With duplicate ids only the first match changes, and an unknown id does nothing.
		int index = getIndexById(id);
		if (index >= 0) itens.set(index, item);
	}
	
	public void removeItem(int id) {
		int index = getIndexById(id);
		if (index >= 0) {
			itens.remove(index);
			// Because index is an int, this calls remove by position, not by value.
			idsItens.remove(index);
		}
	}
	
	public void limparCarrinho() {
		itens.clear();
		idsItens.clear();
	}
	
	private int getIndexById(int id) {
		return idsItens.indexOf(id);
	}
	
	private int[] converterListaParaArray(List<Integer> lista) {
		int[] array = new int[lista.size()];
		for (int i = 0; i < lista.size(); i++) {
			array[i] = lista.get(i);
		}
		return array;
	}
}
