-- Asset database for the app (single-user: db_comanda_x-pt.db; the multi-user
-- db_comanda-pt.db is this file followed by "UPDATE parametros SET multi_usuario = 1;").
-- Build: sqlite3 target/assets/db_comanda_x-pt.db < src/main/db/comanda.sql
PRAGMA user_version = 25;

BEGIN TRANSACTION;

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('pt_BR');

CREATE TABLE parametros (
  id INTEGER PRIMARY KEY,
  ip TEXT DEFAULT '',
  porta INTEGER DEFAULT 8080,
  timeout INTEGER DEFAULT 3000,
  buffer INTEGER DEFAULT 10540,
  tipo_verif INTEGER DEFAULT 1,
  empresa TEXT DEFAULT '',
  simbmoney TEXT DEFAULT 'R$',
  desativar_conta INTEGER DEFAULT 0,
  agrupar INTEGER DEFAULT 1,
  check1 INTEGER DEFAULT 1,
  num1 INTEGER DEFAULT 45,
  check2 INTEGER DEFAULT 0,
  text1 TEXT DEFAULT '',
  semfiltrogrupo INTEGER DEFAULT 0,
  opcaoform1 INTEGER DEFAULT 0,
  check3 INTEGER DEFAULT 0,
  ctrlimpacmd INTEGER DEFAULT 0,
  num4 INTEGER DEFAULT 0,
  versao_banco INTEGER DEFAULT 25,
  multi_usuario INTEGER DEFAULT 0
);
INSERT INTO parametros (id, ip, porta, timeout, buffer, tipo_verif, empresa, simbmoney, desativar_conta,
  agrupar, check1, num1, check2, text1, semfiltrogrupo, opcaoform1, check3, ctrlimpacmd, num4,
  versao_banco, multi_usuario)
VALUES (1, '', 8080, 3000, 10540, 1, 'Bar Exemplo', 'R$', 0,
  1, 1, 45, 0, '', 0, 0, 0, 0, 0,
  25, 0);

-- Empty: the app inserts row id 1 for the device itself (DataBaseHelper).
CREATE TABLE dispositivos (
  id INTEGER PRIMARY KEY,
  ordem INTEGER DEFAULT 0,
  id_dispositivo TEXT DEFAULT '',
  descricao TEXT DEFAULT '',
  bloqueado INTEGER DEFAULT 0,
  backup INTEGER DEFAULT 0,
  check1 INTEGER DEFAULT 1,
  check2 INTEGER DEFAULT 0,
  check3 INTEGER DEFAULT 0,
  check4 INTEGER DEFAULT 0,
  check5 INTEGER DEFAULT 0,
  check6 INTEGER DEFAULT 0,
  check7 INTEGER DEFAULT 0,
  check8 INTEGER DEFAULT 0,
  check9 INTEGER DEFAULT 0,
  check10 INTEGER DEFAULT 0,
  check11 INTEGER DEFAULT 0,
  check12 INTEGER DEFAULT 0,
  controle TEXT DEFAULT ''
);

CREATE TABLE texto_campo (
  tabela TEXT,
  campo TEXT,
  indice INTEGER DEFAULT 0,
  texto TEXT DEFAULT '',
  PRIMARY KEY (tabela, campo)
);
INSERT INTO texto_campo (tabela, campo, indice, texto) VALUES
  ('dispositivos', 'check1', 0, 'Imprimir no local'),
  ('dispositivos', 'check2', 1, 'Desativar contas'),
  ('dispositivos', 'check3', 2, 'Desativar caixa'),
  ('dispositivos', 'check4', 3, 'Desativar cadastros'),
  ('dispositivos', 'check5', 4, 'Desativar encerramento'),
  ('dispositivos', 'check6', 5, 'Desativar cupom'),
  ('dispositivos', 'check7', 6, 'Desativar configuração global'),
  ('dispositivos', 'check8', 7, 'Editar preço do produto'),
  ('dispositivos', 'check9', 8, 'Desativar relatórios'),
  ('dispositivos', 'check10', 9, 'Desativar outros'),
  ('dispositivos', 'check11', 10, 'Reservado'),
  ('dispositivos', 'check12', 11, 'Reservado');

CREATE TABLE contas (
  id INTEGER PRIMARY KEY,
  nome TEXT DEFAULT '',
  aberta INTEGER DEFAULT 0,
  fecharconta REAL DEFAULT 0,
  taxaservico REAL DEFAULT 0,
  desativar INTEGER DEFAULT 0,
  numerocupom INTEGER DEFAULT 0,
  ctrreg INTEGER DEFAULT 0,
  controle TEXT DEFAULT '',
  endereco TEXT DEFAULT '',
  numero TEXT DEFAULT '',
  compl TEXT DEFAULT '',
  bairro TEXT DEFAULT '',
  municipio TEXT DEFAULT '',
  uf TEXT DEFAULT '',
  cep TEXT DEFAULT '',
  telefone TEXT DEFAULT '',
  adiantamento NUMERIC DEFAULT 0
);
INSERT INTO contas (id, nome, taxaservico, ctrreg) VALUES
  (1, 'Mesa 01', 10, 1),
  (2, 'Mesa 02', 10, 1),
  (3, 'Mesa 03', 10, 1),
  (4, 'Mesa 04', 10, 1),
  (5, 'Mesa 05', 10, 1),
  (6, 'Mesa 06', 10, 1),
  (7, 'Mesa 07', 10, 1),
  (8, 'Mesa 08', 10, 1),
  (9, 'Mesa 09', 10, 1),
  (10, 'Mesa 10', 10, 1);
INSERT INTO contas (id, nome, taxaservico, ctrreg, endereco, numero, bairro, municipio, uf, cep, telefone) VALUES
  (11, 'João Silva', 5, 2, 'Rua das Flores', '100', 'Centro', 'São Paulo', 'SP', '01001-000', '5511999990001'),
  (12, 'Maria Souza', 5, 2, 'Avenida Brasil', '250', 'Jardim', 'São Paulo', 'SP', '01002-000', '5511999990002');

CREATE TABLE grupos (
  id INTEGER PRIMARY KEY,
  nome TEXT DEFAULT '',
  desativar INTEGER DEFAULT 0,
  imagem TEXT DEFAULT '',
  controle INTEGER DEFAULT 0
);
INSERT INTO grupos (id, nome, controle) VALUES
  (1, 'Bebidas', 1),
  (2, 'Porções', 2);

CREATE TABLE produtos (
  id INTEGER PRIMARY KEY,
  nome TEXT DEFAULT '',
  unidade TEXT DEFAULT 'un',
  preco REAL DEFAULT 0,
  id_grupo INTEGER DEFAULT 1,
  id_local INTEGER DEFAULT 1,
  taxaservico INTEGER DEFAULT 0,
  enviarpedido INTEGER DEFAULT 0,
  desativar INTEGER DEFAULT 0,
  imagem TEXT DEFAULT '',
  ctrreg INTEGER DEFAULT 0,
  controle INTEGER DEFAULT 0
);
INSERT INTO produtos (id, nome, unidade, preco, id_grupo, id_local, taxaservico, enviarpedido, controle, ctrreg) VALUES
  (1, 'Água mineral', 'un', 4.00, 1, 1, 1, 0, 0, 1),
  (2, 'Refrigerante lata', 'un', 6.00, 1, 1, 1, 0, 0, 1),
  (3, 'Cerveja long neck', 'un', 9.00, 1, 1, 1, 0, 0, 1),
  (4, 'Suco natural', 'un', 8.00, 1, 2, 1, 1, 1, 1),
  (5, 'Batata frita', 'pc', 25.00, 2, 2, 1, 1, 1, 1),
  (6, 'Calabresa acebolada', 'pc', 32.00, 2, 2, 1, 1, 1, 1),
  (7, 'Frango a passarinho', 'pc', 38.00, 2, 2, 1, 1, 1, 1),
  (8, 'Isca de peixe', 'pc', 42.00, 2, 2, 1, 1, 1, 1);

-- Empty: GetFreeIdTable appends free (ctrreg 0) rows as needed.
CREATE TABLE comanda (
  id INTEGER PRIMARY KEY,
  id_conta INTEGER DEFAULT 0,
  id_produto INTEGER DEFAULT 0,
  quantidade REAL DEFAULT 0,
  preco REAL DEFAULT 0,
  data TEXT DEFAULT '',
  taxaservico INTEGER DEFAULT 0,
  pendente INTEGER DEFAULT 0,
  obs TEXT DEFAULT '',
  pedido INTEGER DEFAULT 0,
  enviar INTEGER DEFAULT 0,
  ctrreg INTEGER DEFAULT 0,
  controle TEXT DEFAULT '',
  id_dispositivo TEXT DEFAULT ''
);

CREATE TABLE locais (
  id INTEGER PRIMARY KEY,
  nome TEXT DEFAULT '',
  id_impressora INTEGER DEFAULT 1,
  numero_cupom INTEGER DEFAULT 0,
  numero_pedido INTEGER DEFAULT 0,
  replicar INTEGER DEFAULT 0,
  enviar_relatorio INTEGER DEFAULT 0
);
INSERT INTO locais (id, nome, id_impressora, enviar_relatorio) VALUES
  (0, 'None', 1, 0),
  (1, 'Caixa', 1, 1),
  (2, 'Cozinha', 1, 1);

CREATE TABLE impressoras (
  id INTEGER PRIMARY KEY,
  nome TEXT DEFAULT '',
  ip TEXT DEFAULT '',
  porta INTEGER DEFAULT 9100,
  cmd_inicial TEXT DEFAULT '',
  cmd_final TEXT DEFAULT '',
  cmd_outro TEXT DEFAULT '',
  saltoinicial INTEGER DEFAULT 0,
  saltofinal INTEGER DEFAULT 2,
  margem_left INTEGER DEFAULT 0,
  controle TEXT DEFAULT '',
  imprimirvia INTEGER DEFAULT 1,
  xencoding TEXT DEFAULT 'utf-8',
  timeout INTEGER DEFAULT 0,
  replicar INTEGER DEFAULT 0
);
INSERT INTO impressoras (id, nome, ip, porta, saltoinicial, saltofinal, imprimirvia, xencoding) VALUES
  (1, 'PRINTER', '', 9100, 0, 2, 1, 'utf-8');

CREATE TABLE itenscaixa (
  id INTEGER PRIMARY KEY,
  nome TEXT DEFAULT '',
  ordem INTEGER DEFAULT 0
);
INSERT INTO itenscaixa (id, nome, ordem) VALUES
  (1, 'Dinheiro', 1),
  (2, 'Cartão débito', 2),
  (3, 'Cartão crédito', 3),
  (4, 'Pix', 4),
  (5, 'Outros', 5);

CREATE TABLE saldocaixa (
  id INTEGER PRIMARY KEY,
  valor1 REAL DEFAULT 0,
  valor2 REAL DEFAULT 0,
  valor3 REAL DEFAULT 0,
  valor4 REAL DEFAULT 0,
  valor5 REAL DEFAULT 0,
  valor6 REAL DEFAULT 0,
  valor7 REAL DEFAULT 0,
  valor8 REAL DEFAULT 0,
  valor9 REAL DEFAULT 0,
  valor10 REAL DEFAULT 0,
  data TEXT DEFAULT ''
);
WITH RECURSIVE n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 41)
INSERT INTO saldocaixa (id, valor1, valor2, valor3, valor4, valor5, valor6, valor7, valor8, valor9, valor10, data)
  SELECT i, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, '' FROM n;

CREATE TABLE dados_pix (id INTEGER PRIMARY KEY, pfi TEXT DEFAULT '01', chavepix TEXT, tipochave INTEGER DEFAULT 0, recebedor TEXT, categoria TEXT DEFAULT '0000', gui TEXT DEFAULT 'br.gov.bcb.pix', cidade TEXT, pais TEXT DEFAULT 'BR', cod_moeda TEXT DEFAULT '986', simb_moeda TEXT DEFAULT 'R$', cpf_cnpj TEXT, outro TEXT);
INSERT INTO dados_pix (id, pfi, chavepix, tipochave, recebedor, categoria, gui, cidade, pais, cod_moeda, simb_moeda, cpf_cnpj, outro)
VALUES (1, '01', '', 0, '', '0000', 'br.gov.bcb.pix', '', 'BR', '986', 'R$', '', '');

CREATE TRIGGER update_comanda_quant AFTER UPDATE OF quantidade ON comanda WHEN new.quantidade != old.quantidade AND (new.ctrreg = 1 AND old.ctrreg = 1) BEGIN UPDATE contas SET aberta = 1 WHERE id = new.id_conta AND aberta = 2; END;
CREATE TRIGGER update_comanda_preco AFTER UPDATE OF preco ON comanda WHEN new.preco != old.preco AND (new.ctrreg = 1 AND old.ctrreg = 1) BEGIN UPDATE contas SET aberta = 1 WHERE id = new.id_conta AND aberta = 2; END;
CREATE TRIGGER update_comanda_ctrreg_0 AFTER UPDATE OF ctrreg ON comanda WHEN new.ctrreg = 0 AND old.ctrreg = 1 BEGIN UPDATE contas SET aberta = 0, numerocupom = 0 WHERE id = new.id_conta AND aberta > 0 AND id NOT IN (Select id_conta From comanda Where ctrreg = 1); UPDATE contas SET aberta = 1 WHERE aberta = 2 AND id = old.id_conta; END;
CREATE TRIGGER update_comanda_ctrreg_1 AFTER UPDATE OF ctrreg ON comanda WHEN new.ctrreg = 1 AND old.ctrreg = 0 BEGIN UPDATE contas SET aberta = 1, desativar = 0 WHERE aberta != 1 AND id = new.id_conta; END;
CREATE TRIGGER update_id_conta_comanda AFTER UPDATE OF id_conta ON comanda WHEN new.id_conta != old.id_conta AND (new.ctrreg = 1 AND old.ctrreg = 1) BEGIN UPDATE contas SET aberta = 1, desativar = 0 WHERE aberta = 0 AND id = new.id_conta; UPDATE contas SET aberta = 0 WHERE aberta > 0 AND id = old.id_conta AND id NOT IN (Select id_conta From comanda Where ctrreg = 1); END;
CREATE TRIGGER encerra_comanda AFTER UPDATE OF ctrreg ON comanda WHEN new.ctrreg = 2 AND old.ctrreg = 1 BEGIN UPDATE contas SET aberta = 0, numerocupom = 0, adiantamento = 0 WHERE id = old.id_conta AND aberta > 0; UPDATE contas SET desativar = 1 WHERE aberta = 0 AND ((Select desativar_conta From parametros Where id = 1) != 0) AND ((Select Count(*) From contas Where desativar = 0 And ctrreg != 0) > 1) AND id = old.id_conta; END;

COMMIT;
