/*
 * Starts and stops the plugin. On enable it copies the bundled config files to the data folder and
 * builds the services in dependency order. It then loads stored privates and redraws their
 * displays, registers event listeners and command executors, grants recipes to online players,
 * refreshes item localization and runs an update check. Listeners get their services through their
 * constructors, and commands read them through the getters here, so every service must exist
 * before either is built. On disable it clears displays and then saves privates.
 */
package ru.meltatra.blocksiege;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

import ru.meltatra.blocksiege.command.GiveTntCommand;
import ru.meltatra.blocksiege.command.GiveUniquePrivateCommand;
import ru.meltatra.blocksiege.command.PrivateAdminCommand;
import ru.meltatra.blocksiege.command.PrivateCommand;
import ru.meltatra.blocksiege.command.PrivateMenuCommand;
import ru.meltatra.blocksiege.command.RecipesCommand;
import ru.meltatra.blocksiege.command.TntMenuCommand;
import ru.meltatra.blocksiege.listener.CraftingListener;
import ru.meltatra.blocksiege.listener.ExplosionListener;
import ru.meltatra.blocksiege.listener.InventoryLocalizationListener;
import ru.meltatra.blocksiege.listener.MenuListener;
import ru.meltatra.blocksiege.listener.PrivatePlaceListener;
import ru.meltatra.blocksiege.listener.ProtectionListener;
import ru.meltatra.blocksiege.listener.RecipeBookListener;
import ru.meltatra.blocksiege.listener.SpawnerPlaceListener;
import ru.meltatra.blocksiege.listener.StrictPrivateProtectionListener;
import ru.meltatra.blocksiege.listener.TntPlaceListener;
import ru.meltatra.blocksiege.listener.UpdateNotifyListener;
import ru.meltatra.blocksiege.service.BorderService;
import ru.meltatra.blocksiege.service.ConfigService;
import ru.meltatra.blocksiege.service.CustomItemService;
import ru.meltatra.blocksiege.service.DestructionLogService;
import ru.meltatra.blocksiege.service.IceWaveService;
import ru.meltatra.blocksiege.service.ItemLocalizationService;
import ru.meltatra.blocksiege.service.MessageService;
import ru.meltatra.blocksiege.service.PermissionService;
import ru.meltatra.blocksiege.service.PrivateBlockItemService;
import ru.meltatra.blocksiege.service.PrivateDisplayService;
import ru.meltatra.blocksiege.service.PrivateLimitService;
import ru.meltatra.blocksiege.service.PrivateService;
import ru.meltatra.blocksiege.service.SpawnerItemService;
import ru.meltatra.blocksiege.service.TntService;
import ru.meltatra.blocksiege.service.TntSpamProtectionService;
import ru.meltatra.blocksiege.service.UpdateChecker;

public final class BlockSiegePlugin extends JavaPlugin {
	/**
	 * These fields are assigned only in onEnable, so they are null until it runs. The getters
	 * below expose a subset; the spawner, ice-wave, destruction-log and spam-protection services
	 * reach other code only through listener constructors.
	 */
	private PrivateService privateService;
	private CustomItemService customItemService;
	private TntService tntService;
	private PrivateDisplayService privateDisplayService;
	private ConfigService configService;
	private MessageService messageService;
	private PermissionService permissionService;
	private PrivateBlockItemService privateBlockItemService;
	private SpawnerItemService spawnerItemService;
	private PrivateLimitService privateLimitService;
	private UpdateChecker updateChecker;
	private IceWaveService iceWaveService;
	private BorderService borderService;
	private DestructionLogService destructionLogService;
	private TntSpamProtectionService tntSpamProtectionService;
	private ItemLocalizationService itemLocalizationService;

	@Override
	public void onEnable() {
		// Writes config.yml from the jar when it is absent, before any service is constructed, so
		// the file is on disk when the services below are built.
		saveDefaultConfig();
		// Each extra file is copied only if the jar bundles it and it is not already in the data
		// folder, so files already on disk are left untouched.
		saveResourceIfMissing("tnt.yml");
		saveResourceIfMissing("private_types.yml");
		saveResourceIfMissing("permissions.yml");
		saveResourceIfMissing("messages_ru.yml");
		saveResourceIfMissing("messages_en.yml");
		saveResourceIfMissing("messages_de.yml");

		// Config and message services are created first because most later constructors take them
		// as arguments.
		this.configService = new ConfigService(this);
		this.messageService = new MessageService(this);
		this.messageService.reload();
		this.permissionService = new PermissionService(this, this.configService);
		this.privateService = new PrivateService(this);
		// Privates are loaded here, before refreshAll below reads them and before the listeners
		// that share this PrivateService are registered.
		this.privateService.load();
		this.customItemService = new CustomItemService(this, this.messageService);
		this.privateBlockItemService = new PrivateBlockItemService(this, this.messageService);
		this.spawnerItemService = new SpawnerItemService(this);
		this.privateDisplayService = new PrivateDisplayService(this, this.configService, this.messageService);
		this.tntService = new TntService(this, this.configService, this.messageService);
		// Recipes are registered before the discoverRecipes loop further down.
		this.tntService.registerRecipes();
		this.itemLocalizationService = new ItemLocalizationService(this, this.tntService, this.customItemService,
				this.privateBlockItemService);
		this.privateLimitService = new PrivateLimitService(this.configService, this.privateService, this.permissionService);
		this.updateChecker = new UpdateChecker(this, this.configService);
		this.iceWaveService = new IceWaveService(this, this.privateService);
		this.borderService = new BorderService(this, this.configService);
		this.destructionLogService = new DestructionLogService(this, this.configService);
		this.tntSpamProtectionService = new TntSpamProtectionService(this.configService);
		// Rebuilds displays for every private loaded above; clearAllDisplays in onDisable is the
		// matching teardown.
		this.privateDisplayService.refreshAll(this.privateService.getPrivates());

		PluginManager pluginManager = getServer().getPluginManager();
		// Several listeners share the same PrivateService, PrivateDisplayService and TntService
		// instances, so they all see one state.
		pluginManager.registerEvents(
				new PrivatePlaceListener(this.privateService, this.customItemService, this.privateDisplayService,
						this.configService, this.messageService, this.privateBlockItemService, this.privateLimitService,
						this.permissionService),
				this);
		pluginManager.registerEvents(new ProtectionListener(this.privateService, this.privateDisplayService, this.messageService,
				this.privateBlockItemService), this);
		pluginManager.registerEvents(new StrictPrivateProtectionListener(this.privateService, this.messageService), this);
		pluginManager.registerEvents(new TntPlaceListener(this, this.tntService, this.tntSpamProtectionService), this);
		pluginManager.registerEvents(
				new ExplosionListener(this.privateService, this.tntService, this.privateDisplayService,
						this.configService, this.spawnerItemService, this.messageService, this.iceWaveService,
						this.tntSpamProtectionService, this.destructionLogService),
				this);
		pluginManager.registerEvents(new SpawnerPlaceListener(this, this.spawnerItemService), this);
		pluginManager.registerEvents(new UpdateNotifyListener(this, this.configService), this);
		pluginManager.registerEvents(new MenuListener(this), this);
		pluginManager.registerEvents(new RecipeBookListener(this, this.tntService), this);
		pluginManager.registerEvents(new InventoryLocalizationListener(this), this);
		pluginManager.registerEvents(new CraftingListener(this.privateBlockItemService, this.customItemService), this);

		// Commands are built after all services exist, because their constructors read services
		// through the getters below.
		registerExecutor("giveuniqueprivate", new GiveUniquePrivateCommand(this));
		registerExecutor("private", new PrivateCommand(this));
		registerExecutor("privateadmin", new PrivateAdminCommand(this));
		registerExecutor("tntmenu", new TntMenuCommand(this));
		registerExecutor("givetnt", new GiveTntCommand(this));
		registerExecutor("privatemenu", new PrivateMenuCommand(this));
		registerExecutor("bsrecipes", new RecipesCommand(this));
		this.permissionService.registerDynamicPermissions();
		// Players who are already online when the plugin enables, such as after a reload, are
		// given the custom recipes here.
		for (Player player : Bukkit.getOnlinePlayers()) {
			this.tntService.discoverRecipes(player);
		}
		this.itemLocalizationService.refreshAllOnlinePlayers();
		this.updateChecker.check();
		getLogger().info("BlockSiege enabled: " + getDescription().getVersion());
	}

	@Override
	public void onDisable() {
		// The null checks cover a disable that happens after onEnable stopped before these fields
		// were set.
		if (this.privateDisplayService != null) {
			this.privateDisplayService.clearAllDisplays();
		}
		if (this.privateService != null) {
			// Privates are saved after the displays are cleared.
			this.privateService.save();
		}
		getLogger().info("BlockSiege disabled: " + getDescription().getVersion());
	}

	/**
	 * getCommand returns null for a name not declared in plugin.yml; such a command is then
	 * skipped without setting an executor or logging anything.
	 */
	private void registerExecutor(String commandName, CommandExecutor executor) {
		PluginCommand command = getCommand(commandName);
		if (command != null) {
			command.setExecutor(executor);
		}
	}

	// Copies a bundled resource to the data folder only if it exists in the jar and not yet on disk
	private void saveResourceIfMissing(String resource) {
		// getResource is null when the jar does not bundle the file, and saveResource would throw
		// for it, so the method returns early.
		if (getResource(resource) == null) {
			return;
		}
		File file = new File(getDataFolder(), resource);
		// An existing file is kept, so edits made in the data folder survive a restart.
		if (!file.exists()) {
			saveResource(resource, false);
		}
	}

	/**
	 * Each getter returns null if it is called before onEnable has assigned its field.
	 */
	public PrivateService getPrivateService() {
		return this.privateService;
	}

	public PrivateDisplayService getPrivateDisplayService() {
		return this.privateDisplayService;
	}

	public MessageService getMessageService() {
		return this.messageService;
	}

	public PermissionService getPermissionService() {
		return this.permissionService;
	}

	public CustomItemService getCustomItemService() {
		return this.customItemService;
	}

	public UpdateChecker getUpdateChecker() {
		return this.updateChecker;
	}

	public BorderService getBorderService() {
		return this.borderService;
	}

	public PrivateLimitService getPrivateLimitService() {
		return this.privateLimitService;
	}

	public ConfigService getConfigService() {
		return this.configService;
	}

	public TntService getTntService() {
		return this.tntService;
	}

	public ItemLocalizationService getItemLocalizationService() {
		return this.itemLocalizationService;
	}
}
